/*
 * Holds a display string with a color and font style, black and plain unless given; toString
 * returns only the string.
 */
package COM.nornevel.sniffjdb;

import java.awt.Color;
import java.awt.Font;

class TVString
	{
	public Color color = Color.black;
	public int style = Font.PLAIN;
	public String str;
	
	public TVString(String s, Color col, int sty)
		{
		color = col;
		style = sty;
		str = s;
		}

	public TVString(String s, Color col)
		{
		color = col;
		str = s;
		}

	public TVString(String s)
		{
		str = s;
		}
	
	public String toString()
		{
		return str;
		}
	}
