/*
 * Shows the people returned by searchAllUserByHistory(true) in a list through PersonDelAdapter.
 * The action bar button closes the screen. Tapping a person opens ActTimes with a true "type"
 * flag, a title built from that row's name and the person's id.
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
import com.lannoza.base.BaseActivity;
import com.lannoza.base.Person;
import com.lannoza.base.PersonDelAdapter;
import com.lannoza.utils.SQLiteUtils;

import java.util.ArrayList;

public class ActFavList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LayoutInflater mInflater;
    /**
     * The same list is given to the adapter, so a row's position indexes straight into it in
     * onItemClick.
     */
    private ArrayList<Person> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(R.layout.act_fav_list, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.action_bar_title))
                .setText(R.string.person_fav_list);
        Button back = (Button) view.findViewById(R.id.action_bar_home);
        back.setBackgroundResource(R.drawable.back);
        back.setOnClickListener(this);
        datas = SQLiteUtils.getInstance(this).searchAllUserByHistory(true);
        ListView list = (ListView) view.findViewById(R.id.person_list);
        PersonDelAdapter adapter = new PersonDelAdapter(this, datas, true);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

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
        Intent it = new Intent(this, ActTimes.class);
        it.putExtra("type", true);
        // The title formats the name text currently shown in the tapped row into the
        // person_fav_user string, instead of reading it from the Person object.
        it.putExtra("title", getString(R.string.person_fav_user,
                ((TextView) view.findViewById(R.id.person_name)).getText()
                        .toString()));
        // Position maps directly to datas because the adapter was built from that list and nothing
        // here reorders it.
        it.putExtra("user_id", datas.get(position).getId());
        startActivity(it);

    }

}
