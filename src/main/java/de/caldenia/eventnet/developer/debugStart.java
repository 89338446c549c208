package de.caldenia.eventnet.developer;

import de.caldenia.eventnet.R.RTransformationContainer;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Debug Start. <br>
 * args[0] = file of the holding object to be transformed <br>
 * args[1] = which transformation should be done<br>
 * the other args are specifications of the transformations
 *
 */
public class debugStart {
	public static void main(String[] args) {
		String[][] result;
		
		try {
			FileInputStream fileIn = new FileInputStream(args[0]);
			ObjectInputStream in = new ObjectInputStream(fileIn);
			RTransformationContainer c = (RTransformationContainer) in.readObject();
			in.close();
			c.assemble();
			
			if(args[1].equals("Conditional")){
				result = c.computeConditionalTransformation();
				write2File(result);
			}else if(args[1].equals("Rate")){
				result = c.computeRateTransformation(Integer.valueOf(args[2]));
				write2File(result);
			}else{
				System.out.println("Wrong parameters: 0: location of the serialized object, 1: Conditional | Rate, 2: nr of samples (only if 1 is Rate)");
			}
			
			
			System.out.println("done");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * print the result String[][] to a file, with \t  as delimiter
	 * 
	 * @param result of the computation
	 * @throws IOException
	 */
	private static void write2File(String[][] result) throws IOException{
		BufferedWriter out = new BufferedWriter(new FileWriter("transformationResults.data"));
		
		for(String[] temp: result){
			for(String t: temp){
				out.write(""+ t +'\t');
			}
			out.newLine();
		}
		
		out.flush();
		out.close();
	}
}
