/*
 * Compares two delimited quantity text files in the background and writes their differences to a
 * third file, while a modal spinner is shown. The caller passes a list of paths and header lines
 * plus a separator. doInBackground loads each input into a map of summed quantities, keyed by
 * fields 1 and 3 and an optional bracket tag. It pairs source and target entries by that key
 * without the tag and writes source minus target. Matched entries on both sides are overwritten
 * with "DONE" so that later passes skip them, and onPostExecute reports the outcome from the
 * returned string.
 */
package com.zalvilix.hongaoinventorycheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalvilix.app.pub.UnicodeReader;
import com.zalvilix.app.util.ZalvilixDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CompareTxt extends AsyncTask<Object, Integer, String> {

    private final ProgressDialog pdialog;
    private final Context context;

    /**
     * The context must be an Activity, because onPostExecute casts it to show the result dialog;
     * the progress dialog is built on it here.
     */
    CompareTxt(Context context) {
        this.context = context;
        pdialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {

        pdialog.setTitle("\u4efb\u52d9\u6b63\u5728\u57f7\u884c\u4e2d");
        pdialog.setMessage("\u8acb\u7b49\u5f85......");
        // Not cancelable, so the spinner stays up until onPostExecute dismisses it.
        pdialog.setCancelable(false);
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setProgress(0);

        pdialog.show();
    }

    @Override
    protected String doInBackground(Object... params) {

        try {

            // params[0] holds, in order, the source path, the target path, the output path and two
            // header lines. params[1] is the separator, which String.split reads as a regular
            // expression.
            List MyArray = (List) params[0];
            String MySpilt = (String) params[1];

            FileInputStream inSrc;
            BufferedReader brSRc;
            FileInputStream inTrg;
            BufferedReader brTrg;
            String line;
            String[] localArray;
            Map mapSrc = new HashMap();
            Map mapTrg = new HashMap();
            List arrayDif = new ArrayList();
            Set mapSrctSet;
            String key = null;
            String value = null;
            String tag = null;
            String line2 = "";
            Set mapTrgSet;
            String MyKey;
            String MyValue;
            String KeySourc;
            Double numSource;
            Double numTarget;
            Double val = 0.0;
            Boolean Twin = false;
            Iterator iterator;

            //txt A load
            inSrc = new FileInputStream((String) MyArray.get(0));
            brSRc = new BufferedReader(new UnicodeReader(inSrc, "UTF-8"));
            // Each line is trimmed and then split. A line holding "#[" is split only on the part
            // before it, and the rest from "[" on becomes a tag.
            while ((line = brSRc.readLine()) != null) {

                //去掉左右空格
                line = line.trim();

                line2 = "";
                if (line.indexOf("#[") >= 0) {

                    int position = line.indexOf("#[");
                    tag = line.substring(0, position);
                    localArray = tag.split(MySpilt);
                    // position + 1 drops the '#', so "x,A,y,B,3#[lot1]" gives the fields x, A, y,
                    // B, 3 and the tag "[lot1]".
                    tag = line.substring(position + 1, line.length());

                    line2 = tag;

                } else {

                    localArray = line.split(MySpilt);
                }

                // Lines with fewer than five fields are skipped. The key is field 1 and field 3
                // joined by '#', with '#' and the tag appended when there is one, e.g.
                // "A#B#[lot1]". Field 4 is the quantity.
                if (localArray.length >= 5) {
                    key = localArray[1] + "#" + localArray[3];

                    if (!"".equals(line2)) {
                        key = key + "#" + line2;
                    }

                    value = localArray[4];

                    // Repeated keys are summed as doubles and stored back as text: "3" and then
                    // "2" under "A#B" leave "5.0". A quantity that does not parse throws
                    // NumberFormatException, which the catches below do not handle.
                    if ((mapSrc.containsKey(key))) {
                        val = Double.valueOf((String) mapSrc.get(key));
                        val = Double.valueOf(value) + val;
                        mapSrc.put(key, val.toString());
                    } else {
                        mapSrc.put(key, value);
                    }

                }

            }
            brSRc.close();


            //txt B load
            inTrg = new FileInputStream((String) MyArray.get(1));
            brTrg = new BufferedReader(new UnicodeReader(inTrg, "UTF-8"));

            // The target file is read with exactly the same rules into mapTrg.
            while ((line = brTrg.readLine()) != null) {

                //去掉左右空格
                line = line.trim();

                line2 = "";
                if (line.indexOf("#[") >= 0) {

                    int position = line.indexOf("#[");
                    tag = line.substring(0, position);
                    localArray = tag.split(MySpilt);
                    tag = line.substring(position + 1, line.length());

                    line2 = tag;

                } else {

                    localArray = line.split(MySpilt);
                }

                if (localArray.length >= 5) {
                    key = localArray[1] + "#" + localArray[3];

                    if (!"".equals(line2)) {
                        key = key + "#" + line2;
                    }

                    value = localArray[4];

                    if (mapTrg.containsKey(key)) {
                        val = Double.valueOf((String) mapTrg.get(key));
                        val = Double.valueOf(value) + val;
                        mapTrg.put(key, val.toString());
                    } else {
                        mapTrg.put(key, value);
                    }
                }
            }
            brTrg.close();

            //Compare

            mapSrctSet = mapSrc.entrySet();
            // Each source entry is checked against every target entry, so the work grows with the
            // product of the two map sizes.
            Iterator iteratesrc = mapSrctSet.iterator();
            while (iteratesrc.hasNext()) {

                Map.Entry me = (Map.Entry) iteratesrc.next();
                KeySourc = me.getKey().toString();

                // Tags are dropped before matching. For "A#B#[lot1]" the '[' is at index 4, and
                // substring(0, 3) also cuts the '#' before it, leaving "A#B". A '[' inside field 1
                // or field 3 would cut the key at that point instead.
                int posKeySrc = KeySourc.indexOf("[");
                if (posKeySrc == -1) {
                    KeySourc = me.getKey().toString();
                } else {
                    KeySourc = KeySourc.substring(0, posKeySrc - 1);

                }
                Twin = false;
                mapTrgSet = mapTrg.entrySet();
                Iterator iterateTrg = mapTrgSet.iterator();
                while (iterateTrg.hasNext()) {
                    Map.Entry meTrg = (Map.Entry) iterateTrg.next();
                    MyKey = meTrg.getKey().toString();

                    int posKeyTarg = MyKey.indexOf("[");
                    if (posKeyTarg == -1) {
                        MyKey = meTrg.getKey().toString();
                    } else {
                        MyKey = MyKey.substring(0, posKeyTarg - 1);
                    }
                    if ((KeySourc.equals(MyKey))) {

                        MyValue = meTrg.getValue().toString();
                        // A target already paired with an earlier source is skipped, so two tagged
                        // source entries sharing "A#B" compete for one untagged target. A single
                        // source can still pair with several differently tagged targets and writes
                        // one line for each.
                        if (!MyValue.equals("DONE")) {

                            numSource = Double.valueOf(me.getValue().toString());
                            numTarget = Double.valueOf(meTrg.getValue().toString());
                            val = numSource - numTarget;
                            // Equal totals produce no line. Source 5.0 against target 4.0 writes
                            // "A#B#[lot1]", the separator and "1.0", keeping the source key with
                            // its tag.
                            if (val.compareTo(0.0) != 0) {
                                arrayDif.add(me.getKey() + MySpilt + val.toString());
                            }
                            // Replacing the value of an existing key is not a structural change to
                            // a HashMap, so the iterations over both maps go on without a
                            // ConcurrentModificationException.
                            mapTrg.put(meTrg.getKey(), "DONE");
                            Twin = true;

                        }

                    }
                }
                if (Twin) {
                    mapSrc.put(me.getKey(), "DONE");
                }
            }

            mapSrctSet = mapSrc.entrySet();

            iterator = mapSrctSet.iterator();

            // Source entries left unmatched are written with their full quantity as the
            // difference.
            while (iterator.hasNext()) {
                Map.Entry me = (Map.Entry) iterator.next();
                if (!"DONE".equals(me.getValue())) {
                    arrayDif.add(me.getKey().toString() + MySpilt + Double.valueOf(me.getValue().toString()).toString());
                }

            }

            mapTrgSet = mapTrg.entrySet();

            iterator = mapTrgSet.iterator();

            while (iterator.hasNext()) {
                Map.Entry me = (Map.Entry) iterator.next();
                if (!"DONE".equals(me.getValue())) {
                    // Unmatched target entries get a '-' put before their quantity text, marking a
                    // count found only in the target.
                    arrayDif.add(me.getKey().toString() + MySpilt + "-" + Double.valueOf(me.getValue().toString()).toString());
                }
            }

            //Create Diff TXT
            File fileDif = new File((String) MyArray.get(2));
            // The output file is created or overwritten. The two header lines come first, then
            // each difference line, all ending in CRLF and encoded in UTF-8.
            FileOutputStream outfs = new FileOutputStream(fileDif);
            Writer outTxt = new OutputStreamWriter(outfs, "UTF-8");
            outTxt.write(MyArray.get(3) + "\r\n");
            outTxt.write(MyArray.get(4) + "\r\n");

            // HashMap iteration order is unspecified, so the order of the difference lines is not
            // tied to the order of lines in the inputs.
            for (Iterator it = arrayDif.iterator(); it.hasNext(); ) {
                outTxt.write(it.next() + "\r\n");
            }
            outTxt.close();

            return "OK";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An I/O failure, including a missing input file, is printed and returns the empty string,
        // which onPostExecute reports as a failure. A partly written output file may remain.
        return "";

    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(String result) {

        // The dialog closes whether the task succeeded or not. Only an "OK" result shows the
        // success dialog; otherwise the user is told the difference file was not written.
        pdialog.dismiss();
        ZalvilixDialog.caoMsg1((Activity) context, context.getString(R.string.HINT),
                context.getString("OK".equals(result) ? R.string.pdjcompareOk : R.string.create_file_failed), "", null);

    }
}
