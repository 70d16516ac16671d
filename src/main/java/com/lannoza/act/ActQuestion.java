/*
 * Runs a yes/no question round for the symptoms in LCalabashApp.checkedSymptom, then sends the
 * answers off and opens the suggestion screen. onCreate loads the questions for those symptoms
 * from SQLiteUtils, fills in each question's placeholder and shows the first one. Both buttons go
 * through onClick to showNext, and a yes also sets that question's slot in checked. When no
 * questions are left, showNext passes checked to a WSRunnable on a new thread, with this activity
 * as the IDataGetter.IResponser. onResponse parses the reply it is given and changes screens only
 * through mHandler.
 */
package com.lannoza.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.base.BaseActivity;
import com.lannoza.base.WSRunnable;
import com.lannoza.utils.MapHelper;
import com.lannoza.utils.SQLiteUtils;
import com.lannoza.weather.IDataGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答列表
 *
 */
public class ActQuestion extends BaseActivity implements View.OnClickListener,IDataGetter.IResponser{

    /**
     * Index of the next question to show. showNext post-increments it, so while a question is on
     * screen it is shown at pos - 1. After the last answer it stays there, so the last question
     * can be answered again when the screen is shown again.
     */
    private int pos;
    /**
     * Display text, one entry per key, with the placeholder filled in; index i always matches
     * keys[i].
     */
    private String [] questions;
    /**
     * Full question list from resources; a question's index here is its slot in checked.
     */
    private String [] allQuestions;
    /**
     * Raw question keys from the map that getQuestions returns, in HashMap key order, which is
     * unspecified, so the order of the questions is not fixed.
     */
    private String [] keys;
    /**
     * One slot per entry in allQuestions. A slot stays 0 unless its question got a yes, which sets
     * it to 1. It is handed to WSRunnable once the questions run out.
     */
    private int[] checked;

    private Button yes;
    private Button no;
    private TextView content;

    private SQLiteUtils sqLiteUtils;

    private Resources mResources;
    private String packageName;

    private RelativeLayout contentGroup;
    private ImageView icon;
    private Animation loadAnimation1;
    private Animation loadAnimation2;

    /**
     * Overlay shown while the answers are being sent; onResume hides it again.
     */
    private RelativeLayout thinking;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LayoutInflater mInflater = LayoutInflater.from(this);
        View viewLayout = mInflater.inflate(R.layout.act_question, null);
        setContentView(viewLayout);

        mResources = getResources();
        packageName = getPackageName();
        sqLiteUtils = SQLiteUtils.getInstance(this);

        content = (TextView) viewLayout.findViewById(R.id.question_content);
        thinking = (RelativeLayout) viewLayout.findViewById(R.id.result_getdata);

        allQuestions = mResources.getStringArray(R.array.questions);
        // Sized from the full resource list, not from the questions asked, so every known question
        // has a slot even if it is never shown.
        checked = new int[allQuestions.length];

        ArrayList<String> checkedSymp = new ArrayList<String>();
        for(HashMap<String,Object> name : LCalabashApp.checkedSymptom)
            checkedSymp.add(name.get("name").toString());

        MapHelper helper = sqLiteUtils.getQuestions(checkedSymp);
        HashMap<String , List<String>> map = helper.getHashMap();
        keys = new String[map.size()];
        map.keySet().toArray(keys);

        questions = new String[keys.length];
        for (int i = 0; i < questions.length; i++) {
            // The literal "xx" in a key is replaced by the helper's data for that key, e.g. key
            // "Do you feel xx?" with data "dizzy" becomes "Do you feel dizzy?".
            questions[i] = keys[i].replace("xx", helper.getFormatData(keys[i]));
        }

        no = (Button) viewLayout.findViewById(R.id.question_no);
        no.setOnClickListener(this);
        
        yes = (Button) viewLayout.findViewById(R.id.question_yes);
        yes.setOnClickListener(this);


        contentGroup = (RelativeLayout) viewLayout.findViewById(R.id.question_content_group);
        icon = (ImageView) viewLayout.findViewById(R.id.question_icon);

        loadAnimation1 = AnimationUtils.loadAnimation(this, R.anim.base_right);
        loadAnimation1.setStartOffset(0);

        loadAnimation2 = AnimationUtils.loadAnimation(this, R.anim.base_left);
        // The 800 ms offset makes the content group slide in after the icon, which starts at once.
        loadAnimation2.setStartOffset(800);

        // Runs after every view is bound, because with zero questions it goes straight to the
        // sending branch and touches thinking, yes and no.
        showNext();
    }
    private void showNext(){
        if(pos < questions.length){
            content.setText(questions[pos++]);
        }else{
            thinking.setVisibility(View.VISIBLE);
            // Both buttons stop responding so that further taps cannot start a second send while
            // the first is running.
            yes.setClickable(false);
            no.setClickable(false);
            new Thread(new WSRunnable(this, this, sqLiteUtils, checked)).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden on every resume, so coming back from a later screen does not leave the overlay
        // up.
        thinking.setVisibility(View.INVISIBLE);
        icon.startAnimation(loadAnimation1);
        contentGroup.startAnimation(loadAnimation2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
        // A yes marks the question and then falls through into the no case, so both answers move
        // on through showNext.
        case R.id.question_yes:
            // pos - 1 is the question now on screen, because showNext post-increments pos.
            String key = keys[pos - 1];
            int position = getPosition(key);
            checked[position] = 1;
        case R.id.question_no:
            showNext();
            break;
        }
    }

    /**
     * Scans allQuestions for an exact string match with the key from the database. It returns the
     * first match, or 0 when nothing matches.
     */
    private int getPosition(String q){
        int index = 0;
        System.out.println("--target" + q);
        for(int i = 0 ; i < allQuestions.length ; i++){
            System.out.println("--aa" + allQuestions[i]);
            if(q.equals(allQuestions[i])){
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Created on the thread that builds the activity, so the screen changes and the dialog run on
     * that thread's looper. Message 1 opens ActSuggest with the result string, 2 returns to
     * ActLauncher, and 3 locks the buttons and shows the error dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = null;
            switch (msg.what) {
            case 1:
                intent = new Intent(ActQuestion.this, ActSuggest.class);
                intent.putExtra("result", (String) msg.obj);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(ActQuestion.this, ActLauncher.class);
                startActivity(intent);
                break;
            case 3:
                yes.setClickable(false);
                no.setClickable(false);
                showDialog(1);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            mBuilder.setTitle(R.string.msg_server_error);
            mBuilder.setMessage(R.string.msg_server_error_content);
            mBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.sendEmptyMessage(2);
                }
            });
            dialog = mBuilder.create();
            // Touches outside do not close the dialog, so the user goes on through OK, which sends
            // message 2.
            dialog.setCanceledOnTouchOutside(false);
            break;
        }
        return dialog;
    }

    @Override
    public void onResponse(boolean succeed, List<String> data) {
        if (succeed && data != null) {
            String str = data.get(0).trim();
            System.out.println("str=" + str);
            StringBuffer disease = new StringBuffer();
            try {
                // Keeps the text after the first "=" and drops the last two characters. For
                // example, "r={"k":"v"};;" gives {"k":"v"}. If there is no "=", the text is kept
                // from the start. Input that is too short throws StringIndexOutOfBoundsException,
                // which is caught below.
                JSONObject json = new JSONObject(str.substring(str.indexOf("=") + 1, str.length() - 2));
                Iterator<String> jsonKeys = json.keys();// 疾病列表
                String strKey = "";
                int resId = 0;
                while (jsonKeys.hasNext()) {
                    strKey = jsonKeys.next();
                    // getIdentifier returns 0 when no string resource has this name.
                    resId = mResources.getIdentifier(strKey, "string", packageName);
                    if (resId > 0) {
                        // A key whose label is "Cold" and whose value is "80" adds "Cold#80@@".
                        disease.append(getString(resId) + "#" + json.getString(strKey) + "@@");
                    }
                }
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(3);
                return;
            } finally {
                yes.setClickable(true);
                no.setClickable(true);
            }
            Message message = Message.obtain();
            message.obj = disease.toString();
            message.what = 1;
            mHandler.sendMessage(message);
        } else {
            yes.setClickable(true);
            no.setClickable(true);
            mHandler.sendEmptyMessage(3);
        }
    }
}
