/*
 * Sums up the user's choices before the question round: the picked disease, if there is one, and a
 * grid of the picked symptoms from LCalabashApp. The next button asks SQLiteUtils whether those
 * symptoms have follow-up questions. If they do, it opens ActQuestion. If not, it sends an
 * unanswered checked array straight to WSRunnable. onResponse then parses the reply and goes on to
 * ActSuggest through mHandler, the same way ActQuestion does, or shows the server-error dialog.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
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

public class ActResult extends BaseActivity implements View.OnClickListener,IDataGetter.IResponser {
    private Resources mResources;
    private String packageName;
    private SQLiteUtils sqLiteUtils;

    private Button next;
    /**
     * Sized to the full resource question list and never set here, so every slot stays 0 when it
     * is sent without a question round.
     */
    private int[] checked;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View viewLayout = mInflater.inflate(R.layout.act_result, null);
        setContentView(viewLayout);

        mResources = getResources();
        packageName = getPackageName();
        sqLiteUtils = SQLiteUtils.getInstance(this);

        TextView title = (TextView) viewLayout.findViewById(R.id.action_bar_title);
        title.setText(R.string.result_label);

        View backBtn = viewLayout.findViewById(R.id.action_bar_back);
        backBtn.setOnClickListener(this);

        checked = new int[mResources.getStringArray(R.array.questions).length];

        next = (Button) viewLayout.findViewById(R.id.action_bar_next);
        next.setBackgroundResource(R.drawable.uploadtn);
        next.setOnClickListener(this);

        TextView disease = (TextView) viewLayout.findViewById(R.id.item_content);
        // With no disease chosen, the text view is removed from the layout rather than shown
        // empty.
        if(LCalabashApp.checkedDisease == null){
            disease.setVisibility(View.GONE);
        }else{
            disease.setVisibility(View.VISIBLE);
            disease.setText(LCalabashApp.checkedDisease);
        }

        ArrayList<String> checkedSymp = new ArrayList<String>();
        for(HashMap<String,Object> name : LCalabashApp.checkedSymptom)
            checkedSymp.add(name.get("name").toString());
        
        GridView symptom = (GridView) viewLayout.findViewById(R.id.result_zz);
        // Binds each symptom map's "name" entry to item_content in one grid cell each. It reads
        // the shared list directly, so it shows what LCalabashApp holds.
        SimpleAdapter symptomAdapter = new SimpleAdapter(this, LCalabashApp.checkedSymptom, R.layout.item_select_1,
                new String[] {"name"}, new int[] {R.id.item_content});
        symptom.setAdapter(symptomAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_bar_back:
            finish();
            break;
        case R.id.action_bar_next:
            // The names are read again at click time, so the question lookup uses the current
            // contents of the shared symptom list.
            ArrayList<String> checkedSymp = new ArrayList<String>();
            for(HashMap<String,Object> name : LCalabashApp.checkedSymptom)
                checkedSymp.add(name.get("name").toString());

            MapHelper helper = sqLiteUtils.getQuestions(checkedSymp);
            // An empty map means none of the chosen symptoms has a follow-up question, so the
            // answers go out right away.
            if(helper.getHashMap().size()>0){
                Intent intent_query = new Intent(this , ActQuestion.class);
                startActivity(intent_query);
            }else{
                // Locked until onResponse runs, so a second tap cannot start another send.
                next.setClickable(false);
                new Thread(new WSRunnable(this , this , sqLiteUtils , checked)).start();
            }
            
            break;
        }
    }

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
                    // OK sends message 1, which opens ActSuggest. This message carries no obj.
                    mHandler.sendEmptyMessage(1);
                }
            });
            dialog = mBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            break;
        }
        return dialog;
    }

    /**
     * 1 opens ActSuggest with the parsed result. 2 shows the server-error dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = null;
            switch (msg.what) {
            case 1:
                intent = new Intent(ActResult.this, ActSuggest.class);
                intent.putExtra("result", (String) msg.obj);
                startActivity(intent);
                break;
            case 2:
                showDialog(1);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onResponse(boolean succeed, List<String> data) {
        if (succeed && data != null) {
            String str = data.get(0).trim();
            System.out.println("str=" + str);
            StringBuffer disease = new StringBuffer();
            try {
                // Same slicing as in ActQuestion: the text after the first "=", minus the last two
                // characters, is parsed as one JSON object.
                JSONObject json = new JSONObject(str.substring(str.indexOf("=") + 1, str.length() - 2));
                Iterator<String> keys = json.keys();// 疾病列表
                String strKey = "";
                int resId = 0;
                while (keys.hasNext()) {
                    strKey = keys.next();
                    resId = mResources.getIdentifier(strKey, "string", packageName);
                    // skip keys that have no matching string resource
                    if (resId > 0) {
                        disease.append(getString(resId) + "#" + json.getString(strKey) + "@@");
                    }
                }
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
                return;
            } finally {
                // Runs on every path, including the return after a parse error, so the button is
                // usable again before the error dialog appears.
                next.setClickable(true);
            }
            Message message = Message.obtain();
            message.obj = disease.toString();
            message.what = 1;
            mHandler.sendMessage(message);
        } else {
            next.setClickable(true);
            mHandler.sendEmptyMessage(2);
        }
    }

}
