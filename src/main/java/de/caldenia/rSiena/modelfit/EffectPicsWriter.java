/*
 * Builds TikZ picture bodies that draw small network motifs for model effects: a dark ego node at
 * the origin, with alter and group nodes placed 19pt away at 0° and 60° in polar coordinates.
 * writeEffectPic maps an effect short name to one writer. Each writer assembles \node, \draw and
 * \filldraw commands from the shared static sizes and colours, overwrites the static line field
 * with them and returns it. Arrow ends are shifted by a circle radius so that the arrowheads stop
 * at the circle edges.
 */
package de.caldenia.rSiena.modelfit;

public class EffectPicsWriter {
	/*
	 * GRAY LEVELS:
	 * 0 black
	 * 0.3 ~~~
	 * 0.5, 0.5green, 0.5blue, 0.5color
	 * 0.7, 0.7green, 0.7blue, 0.7color
	 * 0.9, 0.9green, 0.9blue, 0.9color
	 * 1 white 
	 */
	private static String bgray = "gray!50"; //gray(0...1)
	/**
	 * Uses xcolor mix syntax: half black fills the ego circle, while bgray, which is half gray,
	 * fills the alter and group circles.
	 */
	private static String dgray = "black!50";
	/**
	 * Distance in pt from the origin to the alter and group nodes; because it is an int, it prints
	 * as "19".
	 */
	private static int edge = 19;
	/**
	 * Radius in pt of group circles, and the offset that pulls arrow ends back to their rim.
	 */
	private static double br = 1.5; //betrag
	/**
	 * Radius in pt of ego and alter circles, and the matching arrow-end offset.
	 */
	private static double sr = 1.5; //shiftRadius
	/**
	 * Scratch field that each writer resets and overwrites before returning it.
	 */
	private static String line = "";
	

	public static String writeEffectPic(String effectName) {
		// Matching is exact and case-sensitive; the density effect reuses the outgoing-tie
		// picture.
		if (effectName.equals("density")) {
			return writeOutdegreePic();
		}if (effectName.equals("indegree")) {
			return writeIndegreePic();
		}if (effectName.equals("recip")) {
			return writeReciprocityPic();
		}if (effectName.equals("transTrip")) {
			return writeTransitiveTripletsPic();
		}if (effectName.equals("transMedTrip")) { //TRANSITIVEMEDIATEDTRIPLETS
			return writeTransitiveMediatedTripletsPic();
		}if (effectName.equals("cycle3")) { // 3-CYCLES
			return write3CyclesPic();
		}if (effectName.equals("transTies")) {
			return writeTransitiveTiesPic();
		}if (effectName.equals("nbrDist2")) {
			return writeNumberOfDistance2Pic();
		}
		// Any name not listed yields an empty string, so no picture commands are emitted.
		return "";
	}
	
	
	public static String writeIndegreePic() {
		line = "";
		// The arrow runs from group to ego. Its start is group moved 1.5pt at 240°, toward the
		// origin, and its end is ego moved -1.5pt at 240°, which is 1.5pt out toward group, so
		// both tips sit on the circle rims.
		line = "\\node(ego) at (0,0)[ego]{};" +
		"\\node(group) at(60:" + edge + "pt)[group]{};" +
		"\\draw[->]" +
		"([shift=(240:" + br + "pt)]group)--" +
		"([shift=(240:-" + sr + "pt)]ego);" +
		"\\filldraw[" + dgray + "](ego) circle(" + sr + "pt);" +
		"\\filldraw[" + bgray + "](group) circle(" + br + "pt);";
		return line;
	}
	
	public static String writeOutdegreePic() {
		line = "";
			// The tip ([shift=(60:-1.5pt)]group) is pulled 1.5pt back along the 60° line onto the
			// rim of the group circle.
			line = "\\node(ego) at (0,0)[ego]{};" +
						"\\node(group) at(60:" + edge + "pt)[group]{};" +
						"\\draw[->] (ego) -- ([shift=(60:-" + br + "pt)]group);" +
						"\\filldraw[" + dgray + "](ego) circle(" + sr + "pt);" +
						"\\filldraw[" + bgray + "](group) circle(" + br + "pt);";
		return line;
	}
	

	public static String writeReciprocityPic() {
		line = "";
		// Both ends are shifted along the 60° line, ego forward by sr and group back by br, so
		// neither arrowhead covers a circle.
		line = "\\node(ego) at (0,0)[ego]{};" +
				"\\node(group) at(60:" + edge + "pt)[group]{};" +
				"\\draw[<->] ([shift=(60:" + sr + "pt)]ego) -- ([shift=(60:-" + br + "pt)]group);" +
				"\\filldraw[" + dgray + "](ego) circle(" + sr + "pt);" +
				"\\filldraw[" + bgray + "](group) circle(" + br + "pt);";
		return line;
	}

	
	public static String writeTransitiveTripletsPic() {
		line = "";
		// The group-to-alter tie ends at alter shifted -1.5pt at 300°, which moves the tip back
		// toward group.
		line = "\\node(ego) at (0,0)[ego]{};" +
				"\\node(alter) at (0:" + edge + "pt)[alter]{};" +
				"\\node(group) at(60:" + edge + "pt)[group]{};" +
				"\\draw[->] (ego) -- ([shift=(60:-" + br + "pt)]group);" +
				"\\draw[->] (ego) -- ([shift=(0:-" + sr + "pt)]alter);" +
				"\\draw[->] (group) -- ([shift=(300:-" + sr + "pt)]alter);" +
				"\\filldraw[" + dgray + "](ego) circle(" + sr + "pt);" +
				"\\filldraw[" + bgray + "](alter) circle(" + sr + "pt);" +
				"\\filldraw[" + bgray + "](group) circle(" + br + "pt);";
		return line;
	}

	public static String writeTransitiveMediatedTripletsPic(){ // TRANSITIVEMEDIATEDTRIPLETS
		line = "";
		// The +sr shift at 0° moves the tip on ego toward alter, which lies at 0°.
		line = "\\node(ego) at (0,0)[ego]{};" +
				"\\node(alter) at (0:" + edge + "pt)[alter]{};" +
				"\\node(group) at(60:" + edge + "pt)[group]{};" +
				"\\draw[->] (ego) -- ([shift=(60:-" + br + "pt)]group);" +
				"\\draw[->] (alter) -- ([shift=(120:-" + br + "pt)]group);" +
				"\\draw[->] (alter) -- ([shift=(0:" + sr + "pt)]ego);" +
				"\\filldraw[" + dgray + "](ego) circle(" + sr + "pt);" +
				"\\filldraw[" + bgray + "](alter) circle(" + sr + "pt);" +
				"\\filldraw[" + bgray + "](group) circle(" + br + "pt);";
		return line;
	}
	
	public static String write3CyclesPic(){	 // 3-CYCLES
		line = "";
		// The ties chain ego to group, group to alter and alter to ego, closing a directed
		// three-cycle.
		line = "\\node(ego) at (0,0)[ego]{};" +
		"\\node(alter) at (0:" + edge + "pt)[alter]{};" +
		"\\node(group) at(60:" + edge + "pt)[group]{};" +
		"\\draw[->] (ego) -- ([shift=(60:-" + br + "pt)]group);" +
		"\\draw[->] (group) -- ([shift=(300:-" + sr + "pt)]alter);" +
		"\\draw[->] (alter) -- ([shift=(0:" + sr + "pt)]ego);" +
		"\\filldraw[" + dgray + "](ego) circle(" + sr + "pt);" +
		"\\filldraw[" + bgray + "](alter) circle(" + sr + "pt);" +
		"\\filldraw[" + bgray + "](group) circle(" + br + "pt);";
return line;

	}
	
	public static String writeTransitiveTiesPic() {
		line = "";
		// Ego and alter both point to group, and ego also points to alter.
		line = "\\node(ego) at (0,0)[ego]{};" +
		"\\node(alter) at (0:" + edge + "pt)[alter]{};" +
		"\\node(group) at(60:" + edge + "pt)[group]{};" +
		"\\draw[->] (ego) -- ([shift=(60:-" + br + "pt)]group);" +
		"\\draw[->] (alter) -- ([shift=(120:-" + br + "pt)]group);" +
		"\\draw[->] (ego) -- ([shift=(0:-" + sr + "pt)]alter);" +
		"\\filldraw[" + dgray + "](ego) circle(" + sr + "pt);" +
		"\\filldraw[" + bgray + "](alter) circle(" + sr + "pt);" +
		"\\filldraw[" + bgray + "](group) circle(" + br + "pt);";
		return line;
		}
	
	public static String writeNumberOfDistance2Pic() {
		line = "";
		// Ego and group are linked only through alter.
		line = "\\node(ego) at (0,0)[ego]{};" +
				"\\node(alter) at (0:" + edge + "pt)[alter]{};" +
				"\\node(group) at(60:" + edge + "pt)[group]{};" +
				"\\draw[->] (alter) -- ([shift=(120:-" + br + "pt)]group);" +
				"\\draw[->] (ego) -- ([shift=(0:-" + sr + "pt)]alter);" +
				"\\filldraw[" + dgray + "](ego) circle(" + sr + "pt);" +
				"\\filldraw[" + bgray + "](alter) circle(" + sr + "pt);" +
				"\\filldraw[" + bgray + "](group) circle(" + br + "pt);";
		return line;
	}
	

	public static String writePopularityEffectPic() {
	line = "";
	line = "\\node(ego) at (0,0)[ego]{};" +
	"\\node(alter) at (0:" + edge + "pt)[alter]{};" +
	"\\node(group) at(60:" + edge + "pt)[group]{};" +
	"\\draw[->] (ego) -- ([shift=(0:-" + sr + "pt)]alter);" +
	"\\draw[->] (group) -- ([shift=(300:-" + sr + "pt)]alter);" +
	"\\filldraw[" + dgray + "](ego) circle(" + sr + "pt);" +
	"\\filldraw[" + bgray + "](alter) circle(" + sr + "pt);" +
	"\\filldraw[" + bgray + "](group) circle(" + br + "pt);" ;
	return line;
	}
	
	public static String writePopularityOfAlterSqrtPic() {
		line = "";
		// Both neighbours use the group style and the br radius. Each short gray stub runs from br
		// out to br*2.5 = 3.75pt at its angle with an inward head, drawn beside the lighter
		// gray!30 arrow to alterNew.
		line = "\\node(ego) at (0,0)[ego]{};" +
				"\\node(alterNew) at (0:" + edge + "pt)[group]{};" +
				"\\node(alter) at (60:" + edge + "pt)[group]{};" +
				"\\draw[->,color = gray!30] (ego) -- ([shift=(0:-" + br + "pt)]alterNew);" +
				"\\draw[->] (ego) -- ([shift=(60:-" + br + "pt)]alter);" +
				"\\draw[<-,color = gray!30, line width = 0.00025] ([shift=(60:" + br + "pt)]alterNew)--([shift=(60:" + (br*2.5) + "pt)]alterNew);" +
				"\\draw[<-,color = gray!30, line width = 0.00025] ([shift=(340:" + br + "pt)]alter)--([shift=(340:" + (br*2.5) + "pt)]alter);" +
				"\\draw[<-,color = gray!30, line width = 0.00025] ([shift=(0:" + br + "pt)]alter)--([shift=(0:" + (br*2.5) + "pt)]alter); " +
				"\\filldraw[" + dgray + "](ego) circle(" + sr + "pt);" +
				"\\filldraw[" + bgray + "](alter) circle(" + br + "pt);" +
				"\\filldraw[" + bgray + "](alterNew) circle(" + br + "pt);";
		
		return line;
	}
	
	public static String writeActivityOfAlterSqrtPic() {
		line = "";
		// Same geometry as writePopularityOfAlterSqrtPic, except the stubs use -> and so point
		// outward.
		line = "\\node(ego) at (0,0)[ego]{};" +
				"\\node(alterNew) at (0:" + edge + "pt)[group]{};" +
				"\\node(alter) at (60:" + edge + "pt)[group]{};" +
				"\\draw[->,color = gray!30] (ego) -- ([shift=(0:-" + br + "pt)]alterNew);" +
				"\\draw[->] (ego) -- ([shift=(60:-" + br + "pt)]alter);" +
				"\\draw[->,color = gray!30, line width = 0.00025] ([shift=(60:" + br + "pt)]alterNew)--([shift=(60:" + (br*2.5) + "pt)]alterNew);" +
				"\\draw[->,color = gray!30, line width = 0.00025] ([shift=(340:" + br + "pt)]alter)--([shift=(340:" + (br*2.5) + "pt)]alter);" +
				"\\draw[->,color = gray!30, line width = 0.00025] ([shift=(0:" + br + "pt)]alter)--([shift=(0:" + (br*2.5) + "pt)]alter); " +
				"\\filldraw[" + dgray + "](ego) circle(" + sr + "pt);" +
				"\\filldraw[" + bgray + "](alter) circle(" + br + "pt);" +
				"\\filldraw[" + bgray + "](alterNew) circle(" + br + "pt);";
		
		return line;
		}

	
}
