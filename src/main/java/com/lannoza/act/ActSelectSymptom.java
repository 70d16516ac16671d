/*
 * Sets up a part-selection screen with a search box. The cancel button appears when the box is
 * tapped or gains focus, and tapping cancel hides it again. The back button closes the screen.
 * removeView and buildTips are protected helpers that act on views their callers pass in.
 */
package com.lannoza.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.base.BaseActivity;

public class ActSelectSymptom extends BaseActivity implements View.OnClickListener {

    private Button cancel;
    private EditText content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View viewLayout = mInflater.inflate(R.layout.act_male, null);
        setContentView(viewLayout);
        
        TextView title = (TextView) viewLayout.findViewById(R.id.action_bar_title);
        title.setText(R.string.part_select);
        
        Button backBtn = (Button) viewLayout.findViewById(R.id.action_bar_back);
        backBtn.setOnClickListener(this);

        View nextBtn = viewLayout.findViewById(R.id.action_bar_next);
        nextBtn.setOnClickListener(this);
        
        cancel = (Button) viewLayout.findViewById(R.id.search_cancel);
        content = (EditText) viewLayout.findViewById(R.id.search_content);
        
        cancel.setOnClickListener(this);
        // Both the click and the focus listener show cancel: the focus listener covers the first
        // tap, and the click listener covers taps while the box already has focus.
        content.setOnClickListener(this);
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && cancel.getVisibility() != View.VISIBLE){
                    cancel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Removes the view only if it is a direct child of the activity's content frame. Any other
     * view is left where it is.
     */
    protected void removeView(View view) {
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child == view) {
                parent.removeView(view);
                break;
            }
        }
    }

    /**
     * Fills a caller's tip text and icon with fixed resources.
     */
    protected void buildTips(TextView tipText, ImageView icon) {
        tipText.setText(R.string.msg_other_tips);
        icon.setImageResource(R.drawable.adr1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_content :
            if(cancel.getVisibility() != View.VISIBLE){
                cancel.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.search_cancel :
            // v is the cancel button itself, so it hides itself. GONE also frees its space in the
            // layout.
            v.setVisibility(View.GONE);
            break;

        case R.id.action_bar_back:
            finish();
            break;

        }
    }

}
