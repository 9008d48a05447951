/*
 * Static helpers that convert dates to and from text in a Y/M/D pattern, with Western years or
 * with years offset by Const.DIFF_WEST_TW. They also pad numbers with zeros and take 1-based
 * substrings. Parsing strips the input down to digits, pads it to the pattern's width, reads the
 * digits by walking the pattern and builds the date with Calendar. Many invalid inputs yield
 * Const.DEFAULTDATE. Formatting returns an empty string for null or very early dates.
 */
package com.zalvilix.app.pub;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

public class DataTransactFun {
	/**
	 * Keeps the last L characters when s is longer, otherwise pads on the left with zeros:
	 * fitStr("7",2) is "07" and fitStr("2024",3) is "024".
	 */
	public static String fitStr(String s,Integer L) {
		Integer i;
		String tmpStr;
		tmpStr=s;
		if (L < tmpStr.length()) {
			return (tmpStr.substring(tmpStr.length() - L));
		}
		i=0;
		while (i < L-s.length()) {
			tmpStr = "0" + tmpStr;
			i++;
		}
		return (tmpStr);
	}
	
	public static Integer pos(String lookfor,String s)
	{
		 // 1-based position of lookfor in s, or 0 when it is absent.
		 return   (s.indexOf(lookfor) + 1);
	}
	
	public static Date convertToSqlDate(java.util.Date utilDate){
		return new Date(utilDate.getTime());
	}
	
	public static Date getNow(){
		return convertToSqlDate(new java.util.Date());
	}

        public static String dateToStr(java.util.Date indate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(indate);
    }
	
	public static String fmtDateToStr(String fmt,Date date,boolean isWest){
		if(null==date) return "";
		Calendar c=Calendar.getInstance();
		c.setTime(date);
		// Dates before 1902, and 1902-01-01 itself, count as unset and are shown blank.
		if((c.get(Calendar.YEAR)<1902)||((c.get(Calendar.YEAR)==1902)&&((c.get(Calendar.MONTH)+1)==1)&&(c.get(Calendar.DAY_OF_MONTH)==1)))
		{
  		  return "";
		}
		return fmtDateToStr(fmt,date,isWest,false);
	}
	
	public static String fmtDateToStr(String fmt,Date date,boolean isWest,boolean show_Cht_Date)
	{
		StringBuffer sb=new StringBuffer();
		// fmt must contain one of the separators; its parts are filled in year, month, day order
		// whatever letters they hold.
		String sep=getFmtSeparator(fmt);
		String[] arrfmt=fmt.split(Pattern.quote(sep));
		Calendar c=Calendar.getInstance();
		c.setTime(date);
		int[] dtElement={c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH)};
		if(!isWest)
		{
 		  dtElement[0]=dtElement[0]-Const.DIFF_WEST_TW;
		}
		// Each value is zero-padded or cut to the width of its part; e.g. "YYY/MM/DD" with
		// 2024-03-05 and isWest false gives "113/03/05".
		for(int i=0;i<arrfmt.length;i++)
		{
 		  sb.append(fitStr(String.valueOf(dtElement[i]),arrfmt[i].length()));
 		  if(i<2) sb.append(sep);
		}
		return sb.toString();
	}

	
	public static String getFmtSeparator(String fmt)
	{
		String separator = null;
		// Checked in this order, so the first of backslash, slash and dash found in fmt wins; null
		// when fmt has none of them.
		String[] txtSperator={"\\","/","-"};
		for(int i=0;i<txtSperator.length;i++)
		{
			String sd=txtSperator[i];
			if(fmt.contains(sd))
			{
				separator=sd;
				break;
			}
		}
		return separator;
	}
	
	public static Date fmtStrToDate(String fmt,String strDate,boolean isWest)
	{ 
		return fmtStrToDate(fmt,strDate,isWest,false);
	}
	
	public static Date fmtStrToDate(String fmt,String strDate,boolean isWest,boolean show_Cht_Date)
	{

		// Null input, or empty input without show_Cht_Date, gives Const.DEFAULTDATE; empty input
		// with show_Cht_Date gives 9998-12-31, since Calendar month 11 is December.
		if (strDate==null ||("".equals(strDate)&&!show_Cht_Date)) return Const.DEFAULTDATE;
		String separator="";
		Date dt;
		String dtValue[]={"","","",""};
		String dType[]={"","",""};
		if ((show_Cht_Date&&"".equals(strDate))) {
			Calendar c=Calendar.getInstance();
			c.set(9998,11,31);
			dt = new Date(c.getTimeInMillis());
			return(dt);
		}      
		int intX =fmt.length();
		if(strDate.trim().length()<6) return Const.DEFAULTDATE;
		String displatStr=filterNumStrFromDateStr(strDate);
		// fmt.length() - 2 assumes a pattern with two separator characters, so "YYYY-MM-DD"
		// expects eight digits.
		if (displatStr.trim().length() < (fmt.length() - 2))
		{
			// Each typed part is padded to its width in fmt, e.g. "24/3/5" for "YY/MM/DD" becomes
			// "240305". Digits without separators are padded on the left, e.g. "240305" for
			// "YYYY-MM-DD" becomes "00240305".
			String[] typed=strDate.trim().split("[^0-9]+");
			String[] fields=fmt.split("[^YMD]+");
			if (typed.length==fields.length)
			{
				displatStr="";
				for (int k=0;k<typed.length;k++) displatStr=displatStr+fitStr(typed[k],fields[k].length());
			}
			displatStr = fitStr(displatStr.trim(), fmt.length() - 2);
		}
		int p=0;
		int i=0;
		int j=1;
		// Walks fmt one character at a time, and each Y, M or D takes the next digit at p; e.g.
		// "YYYY-MM-DD" with digits "20240305" gives year "2024", month "03" and day "05".
		while (i < intX)
		{
			i++;
			String fmtChar=fmt.substring(i-1,i);
			if (fmtChar.equals("Y"))
			{
				p++;
				dtValue[1]=dtValue[1]+displatStr.substring(p-1,p);
			}
			else if (fmtChar.equals("M"))
			{
				p++;
				dtValue[2]=dtValue[2]+displatStr.substring(p-1,p);
			}
			else if (fmtChar.equals("D"))
			{
				p++;
				dtValue[3]=dtValue[3]+displatStr.substring(p-1,p);
			}
			else
			{
				// dType records the digit at the separator's position in fmt; p skips a character
				// only when the digit string is as long as fmt.
				separator=fmt.substring(i-1,i);
				dType[j]=displatStr.substring(i-1,i);
				j++;
				if(fmt.length()==displatStr.length()) p++;	
			}

		}

		// The first check needs digits as long as fmt, and the second applies at any length other
		// than fmt less two; for "20240305" against "YYYY-MM-DD" neither applies.
		if (fmt.length()==displatStr.length() && dType[1].equals(dType[2])==false) return Const.DEFAULTDATE;	
		if (fmt.length()!=displatStr.length()+2
				&& separator.equals(dType[1])==false)
			return Const.DEFAULTDATE;

		// Calendar months are 0-based, so "03" becomes 2.
		dtValue[2]=String.valueOf(Integer.parseInt(dtValue[2])-1);
		for(i=1;i<dtValue.length;i++)
		{
			if(Integer.parseInt(dtValue[i])<0) return Const.DEFAULTDATE;
		} 
		if(isWest)
		{
			try 
			{
				int yearFmtLen=dtValue[1].length();
				// Two-digit years below 50 map to 20xx and years from 50 to 99 map to 19xx, e.g.
				// "24" becomes 2024 and "87" becomes 1987.
				if (yearFmtLen == 2)
				{
					if (Integer.parseInt(dtValue[1]) <50)
					{
						dtValue[1] = Integer.toString(Integer.parseInt(dtValue[1]) + 2000);
					}
					else if ((Integer.parseInt(dtValue[1]) >= 50) && (Integer.parseInt(dtValue[1]) <= 99))
					{
						dtValue[1] = Integer.toString(Integer.parseInt(dtValue[1]) + 1900);
					}
				}
				else if (yearFmtLen == 3)
				{
					// Three-digit years below 910 gain 2000 and years from 911 to 999 gain 1000.
					if (Integer.parseInt(dtValue[1]) <910)
					{
						dtValue[1] = Integer.toString(Integer.parseInt(dtValue[1]) + 2000);
					}
					else if ((Integer.parseInt(dtValue[1]) >= 911) && (Integer.parseInt(dtValue[1]) <= 999))
					{
						dtValue[1] = Integer.toString(Integer.parseInt(dtValue[1]) + 1000);
					}                    
				}               
				Calendar c=Calendar.getInstance();
				// set changes only the year, month and day, so the time of day from getInstance
				// carries into the result.
				c.set(Integer.parseInt(dtValue[1]),Integer.parseInt(dtValue[2]),Integer.parseInt(dtValue[3]));
				dt = new Date(c.getTimeInMillis());
			} 
			catch (Exception e) 
			{
				return Const.DEFAULTDATE;
			}
		}
		else {
			try 
			{
				// Non-Western years are shifted by Const.DIFF_WEST_TW, e.g. 113 becomes 2024.
				dtValue[1] = Integer.toString(Integer.parseInt(dtValue[1]) + Const.DIFF_WEST_TW);
				Calendar c=Calendar.getInstance();
				c.set(Integer.parseInt(dtValue[1]),Integer.parseInt(dtValue[2]),Integer.parseInt(dtValue[3]));
				dt = new Date(c.getTimeInMillis());
			} 
			catch (Exception e) 
			{
				dt = Const.DEFAULTDATE;
			}
		}
		return dt;
	}
	
	public static String  filterNumStrFromDateStr(String strDate)
	{
		String Result="";
		for(int i=0;i<strDate.length();i++)
		{
			// Keeps only ASCII digits, in order: "2024/03/05" becomes "20240305".
			if ((strDate.substring(i, i+1).equals("0")) ||
					(strDate.substring(i,i+1).equals("1")) ||
					(strDate.substring(i,i+1).equals("2")) ||
					(strDate.substring(i,i+1).equals("3")) ||
					(strDate.substring(i,i+1).equals("4")) ||
					(strDate.substring(i,i+1).equals("5")) ||
					(strDate.substring(i,i+1).equals("6")) ||
					(strDate.substring(i,i+1).equals("7")) ||
					(strDate.substring(i,i+1).equals("8")) ||
					(strDate.substring(i,i+1).equals("9")))
			{
				Result = Result + strDate.substring(i,i+1);
			}
		}
		return Result;
	}
	
	/**
	 * 1-based, clamped substring: copy("abcdef", 2, 3) is "bcd". An index below 1 counts as 1, an
	 * index past the end counts as the last character, a negative count gives "", and a count
	 * running past the end stops there.
	 */
	public static String copy(String value, int index, int _count)
	{
		String result="";
		int val_len=value.length();
		int ind;	
		if (index < 1)
		{
			ind = 1;
		}
		else
		{
			if (index > val_len)
			{
				ind = val_len;
			}
			else
			{
				ind = index;
			}
		}
		ind = ind-1;
		int len;
		if (_count < 0)
		{
			len = 0;
		}
		else
		{
			len = _count;
		}

		int ieend = ind + len;
		try
		{
			if (ieend > val_len)
			{
				result = value.substring(ind,val_len);
			}
			else
			{
				result =value.substring(ind,ieend);
			}
		}
		catch (Exception ex)
		{
			return "";
		}

		return result;
	}
}
