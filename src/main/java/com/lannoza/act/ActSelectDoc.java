/*
 * Lists the stored persons as a tappable list and opens the detail screen for the one tapped. The
 * list is reloaded from SQLiteUtils on every resume, and the same adapter is reused after the
 * first load. The chosen Person is passed on through the shared LCalabashApp.person field, not
 * through the intent.
 */
package com.lannoza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.base.BaseActivity;
import com.lannoza.base.Person;
import com.lannoza.base.PersonDelAdapter;
import com.lannoza.utils.SQLiteUtils;

import java.util.ArrayList;

public class ActSelectDoc extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{

    private SQLiteUtils sUtils;
    private ListView persons;
    private ArrayList<Person> datas;

    private PersonDelAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View viewLayout = mInflater.inflate(R.layout.act_select_doc, null);
        setContentView(viewLayout);

        TextView title = (TextView) viewLayout.findViewById(R.id.action_bar_title);
        title.setText(R.string.person_doc_list);

        Button backBtn = (Button) viewLayout.findViewById(R.id.action_bar_home);
        backBtn.setBackgroundResource(R.drawable.back);
        backBtn.setOnClickListener(this);

        sUtils = SQLiteUtils.getInstance(this);

        persons = (ListView) viewLayout.findViewById(R.id.person_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made on other screens show up when the user comes
        // back.
        datas = sUtils.searchAllUserByHistory(false);
        // The adapter and the click listener are set up once; later resumes only swap in the new
        // data.
        if(adapter == null){
            adapter = new PersonDelAdapter(this , datas , false);
            persons.setAdapter(adapter);
            persons.setOnItemClickListener(this);
        }
        adapter.setData(datas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_bar_home:
            finish();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(this , ActPersonItem.class);

        // Reads from datas, the same list last given to the adapter, so the tapped position maps
        // to the row shown.
        Person p = datas.get(position);
        // Set before startActivity so that it is in place when the next screen is created.
        LCalabashApp.person = p;
        startActivity(intent);
    }

}
