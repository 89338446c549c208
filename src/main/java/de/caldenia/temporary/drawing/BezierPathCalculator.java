package de.caldenia.temporary.drawing;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.calderio.graphml.view.BendList;
import org.calderio.graphml.view.BendCursor;
import org.calderio.graphml.view.Bend;
import org.calderio.graphml.view.EdgeRealizer;
import org.calderio.graphml.view.NodeRealizer;
import org.calderio.graphml.view.PathCalculator;
import org.calderio.graphml.view.Port;

/**
 * This class displays the edges in a smoother manner.
 */
public class BezierPathCalculator implements PathCalculator {

    @Override
    public byte calculatePath(EdgeRealizer edgeRealizer, BendList bendList, GeneralPath generalPath, Point2D point2D, Point2D point2D0) {
        NodeRealizer fromRealizer = edgeRealizer.getSourceRealizer();
        NodeRealizer toRealizer = edgeRealizer.getTargetRealizer();

        if (bendList.size() == 0) { //straight line to start with
            generalPath.reset();
            generalPath.moveTo(edgeRealizer.getSourcePort().getX(fromRealizer), edgeRealizer.getSourcePort().getY(fromRealizer));
            generalPath.lineTo(edgeRealizer.getTargetPort().getX(toRealizer), edgeRealizer.getTargetPort().getY(toRealizer));
            generalPath.closePath();
            return 0xc;
        }
        int index = 2;
        int nb=index; //start with the two port points

        // the bends are joined by cubic segments, extra handles are inserted between them
        if((bendList.size()&1)==1) { //odd number of bends
            // nb - 1 is always a multiple of 3, one per cubic segment: 1 bend gives 4 points (one
            // segment), 2 bends give 4, 3 give 7, 4 give 7.
            nb+= (3*bendList.size()+1)>>1;
        } else { //even number of bends
            nb+= 3*(bendList.size()/2)-1;
        }

        double [] x_args=new double[nb];
        double [] y_args=new double[nb];

        x_args[0]=edgeRealizer.getSourcePort().getX(fromRealizer);
        y_args[0]=edgeRealizer.getSourcePort().getY(fromRealizer);
        index=1;
        BendCursor c = bendList.cursor();
        while (c.ok()) { 
            Bend bend=c.current();
            // Every third slot ends one segment and starts the next. Placing it halfway between
            // its two neighbouring bends keeps the joined curves tangent there. With 3 bends the
            // slots are: source, b1, b2, mid(b2,b3), b3, b3, target.
            if((index%3)==0) {
                // insert a handle halfway between the previous point and this bend
                x_args[index]=(bend.getX()+x_args[index-1])/2;
                y_args[index]=(bend.getY()+y_args[index-1])/2;
                index++;
            }
            x_args[index]=bend.getX();
            y_args[index]=bend.getY();
            c.next();
            index++;
            if (!c.ok()) break;
        }
        // An odd bend count leaves the last segment one control point short, so the last bend is
        // used twice.
        if((index%3)==2) {
            // force to reflect the last bend as handle
            x_args[index]=x_args[index-1]; 
            y_args[index]=y_args[index-1];
        }

        Port target=edgeRealizer.getTargetPort();
        x_args[nb-1]=target.getX(toRealizer);
        y_args[nb-1]=target.getY(toRealizer);

        GeneralPath g2d = new GeneralPath(); g2d.reset();
        generalPath.reset();

        generalPath.moveTo(x_args[0], y_args[0]);
        // Steps by 3 because each segment starts where the previous one ended.
        for(index=0; index<nb-3; index=index+3) {
            generalPath.curveTo(x_args[index+1],y_args[index+1],
                                 x_args[index+2],y_args[index+2],
                                 x_args[index+3],y_args[index+3]);

        }

        return 0xc;
    }
}
