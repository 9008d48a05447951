/*
 * Helpers for file paths and quick-view buttons. getPath turns a content or file URI into a
 * filesystem path. quickview sends a HoQkViewButton press either to a date picker that writes into
 * a named EditText, or to a text-file chooser whose request code comes from the button.
 */
package com.zalvilix.app.pub;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvilix.app.R;
import com.zalvilix.app.customview.HoQkViewButton;

import java.util.Locale;

public class ZalvilixUtil {

	public static String getPath(final Context context, final Uri uri) 
	{
		// Content URIs are resolved by reading the _data column of the first row; any exception
		// makes the method return null, and the cursor is closed either way.
		if ("content".equalsIgnoreCase(uri.getScheme())) 
		{  
		    String[] projection = { "_data" };  
		    Cursor cursor = null;  
		  
		    try 
		    {  
		        cursor = context.getContentResolver().query(uri, projection, null, null, null);  
		        int column_index = cursor.getColumnIndexOrThrow("_data");  
		        if(cursor.moveToFirst()){  
		            return cursor.getString(column_index);  
		        }  
		    } 
		    catch (Exception e) 
		    {  
		    }  
		    finally
		    {
		        if (cursor != null) {
		            cursor.close();
		        }
		    }
		}
		else if ("file".equalsIgnoreCase(uri.getScheme())) 
		{  
		    return uri.getPath();  
		}  
		return null;  
    }

	
	public static void quickview(View v,Activity activity){		
		// The clicked view must be a HoQkViewButton; desViewId names the target, either an R.id
		// field or a request code.
		HoQkViewButton hoQkViewButton = (HoQkViewButton) v;

		if("".equals(hoQkViewButton.getDesViewId())){
			Toast.makeText(activity, activity.getString(R.string.APP_ERROR), Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		if("date".equals(hoQkViewButton.getQkViewId().toLowerCase(Locale.getDefault()))){
			EditText et=null;
			try {
				// Looks up the id by field name on R.id through reflection, so desViewId must
				// match a resource id name exactly.
				int resID =  R.id.class.getField(hoQkViewButton.getDesViewId()).getInt(R.id.class);
				et = (EditText) activity.findViewById(resID);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}		

			DateQuickView dt = new DateQuickView();
			dt.showNowDate(activity, et);
		}else if("selectfile".equals(hoQkViewButton.getQkViewId().toLowerCase(Locale.getDefault()))){
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);   
			intent.setType("text/plain");  
			intent.addCategory(Intent.CATEGORY_OPENABLE);  
  
    		try {  
    			// desViewId must parse as an integer; it becomes the request code seen in
    			// onActivityResult.
    			activity.startActivityForResult(Intent.createChooser(intent, "Select a File"), Integer.parseInt(hoQkViewButton.getDesViewId()));  
    		} catch (ActivityNotFoundException ex) {  
                Toast.makeText(activity, "Please install a File Manager.", Toast.LENGTH_SHORT).show();  
    		}   
		}
	}

	
}
