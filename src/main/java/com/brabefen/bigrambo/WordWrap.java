package com.brabefen.bigrambo;

import java.util.Vector;

public final class WordWrap
{
	/**
	 * Text is split after each space or newline, and the separator stays on its token. "ab cd\nef"
	 * gives "ab ", "cd\n", "ef". Empty input gives one empty token.
	 */
	private static Vector Tokenize(String input)
	{
		input = input.trim();
		
		Vector tokArray = new Vector();
		int startPos = 0;
		for (int i = 0; i < input.length(); i++)
		{
			if (input.charAt(i) == ' ' ||  // only want space at end.
					input.charAt(i) == '\n')
			{
				String part = input.substring(startPos, i + 1);
				tokArray.addElement(part);
				startPos = i + 1;
			}
		}
		String part = input.substring(startPos,input.length());
		tokArray.addElement(part);
		
		return tokArray;
	}
	
	/**
	 * This fills each line greedily by the font's pixel width. A token ending in '\n' ends the
	 * line and loses the '\n'. nIdx2 counts the tokens on the current line.
	 */
	public static String[] WrapString(int lineLength, String text, DashFont font)
	{
		Vector tokArray = Tokenize(text);
		Vector retVectors = new Vector();
		
		int nIdx = 0;
		int nIdx2 = 0;
		String sLineText = "";
		while (nIdx < tokArray.size())
		{
			String tempToken = (String)tokArray.elementAt(nIdx);
			
			String sTempText = sLineText + tempToken;
			
			if(font.stringWidth(sTempText) <= lineLength)
			{
				// If string length is below lineLength keep
				// adding tokens to the current line.
				sLineText = sTempText;
				nIdx2++;
				
				if(tempToken.length()>0 &&
						tempToken.charAt(tempToken.length()-1)=='\n')
				{
					sLineText = sLineText.substring(0,sLineText.length()-1);
					
					retVectors.addElement(sLineText.trim());
					sLineText = "";
					nIdx2 = 0;
				}
			}
			else
			{	
				// If string length is above lineLength, check
				// if current line is blank.
				if(nIdx2 == 0)
				{
					// Always force add a token (word), since it
					// length is equal to or exceeds lineLength.
					Vector strVector = WrapWord(lineLength, sLineText+tempToken, font);
					for(int i = 0; i < strVector.size() - 1; i++)
					{
						String sToken = (String)strVector.elementAt(i);
						retVectors.addElement(sToken.trim());
					}
					// The last piece of a split word starts the next line, so following tokens can
					// join it.
					sLineText = (String)strVector.elementAt(strVector.size() - 1);
					nIdx2++;
					// A newline after the word still ends its line.
					if(tempToken.charAt(tempToken.length()-1)=='\n')
					{
						retVectors.addElement(sLineText.trim());
						sLineText = "";
						nIdx2 = 0;
					}
				}
				else
				{
					// Current line is NOT empty, so
					// we should work on a new line.
					retVectors.addElement(sLineText.trim());
					sLineText = "";
					nIdx2 = 0;
					// Stepping back means the same token is tried again on the new empty line.
					nIdx--;
				}
			} 
			
			nIdx++;
		}
		
		// Add leftover into vector.
		retVectors.addElement(sLineText.trim());
		
		// The leftover line is always added, so the result has at least one entry, possibly "".
		String[] retStrArray = new String[retVectors.size()];
		for (int i = 0; i < retVectors.size(); i++)
		{
			retStrArray[i] = (String)retVectors.elementAt(i);
		}
		return retStrArray;
	}
	/**
	 * When a segment grows too wide, the break goes after the last '@' in it, else after the last
	 * '.'. Otherwise it goes just before the character that overflowed, since the segment up to
	 * i-1 still fit.
	 */
	private static Vector WrapWord(int lineLength, String sLine, DashFont font)
	{
		Vector vRet = new Vector();
		
		int startPt = 0;
		for (int i = 0; i <= sLine.length(); i++)
		{
			int curLength = font.stringWidth(sLine.substring(startPt, i)); 
			if (curLength > lineLength)
			{
				int newPoint = 0;
				int dotPoint = sLine.lastIndexOf('.', i - 1);
				int atPoint = sLine.lastIndexOf('@', i - 1);
				
				// only break points inside the current segment count
				if(atPoint >= startPt)
				{
					newPoint = atPoint + 1;
					vRet.addElement(sLine.substring(startPt, newPoint));
					startPt = newPoint;
				}
				else if (dotPoint >= startPt)
				{
					newPoint = dotPoint + 1;
					vRet.addElement(sLine.substring(startPt, newPoint));
					startPt = newPoint;
				}
				else 
				{
					newPoint = i- 1;
					vRet.addElement(sLine.substring(startPt, newPoint));
					startPt = newPoint;
				}
			}
		}
		
		// Add what is left to vector.
		vRet.addElement(sLine.substring(startPt, sLine.length()));
		
		return vRet;
	}
}
