/*
 * Looks up place suggestions for the text as it is typed and hands the chosen one back to the
 * screen that started it. Each text change starts an asynchronous Inputtips request, and its
 * answer arrives in onGetInputtips, which refills the list. The list rows and the tips field are
 * rebuilt from the same answer, so a row's position is its index in tips. A row tap or the
 * keyboard's search key ends the screen with its result.
 */
package com.belrenex.xcjly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.belrenex.xcjly.R;
import com.belrenex.xcjly.utils.CommonUtils;
import com.belrenex.xcjly.utils.MapLocations;
import com.belrenex.xcjly.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search input of the map: lists the input tips for the typed text. A tapped tip returns result
 * 101 with the Tip under "ExtraTip"; the keyboard's search returns 102 with the text under
 * "KeyWord".
 */
public class InputTipsActivity extends Activity implements TextWatcher, Inputtips.InputtipsListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private EditText inputText;
    private ListView tipsList;
    /**
     * The tips behind the rows, in row order. Each successful answer replaces the list rather than
     * appending to it.
     */
    private List<Tip> tips = new ArrayList<Tip>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_tips_layout);
        inputText = findViewById(R.id.inputTipsEdit);
        inputText.addTextChangedListener(this);
        inputText.setOnEditorActionListener(this);
        tipsList = findViewById(R.id.inputTipsList);
        tipsList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.initTitleBar(this, "搜索地点", 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed, so a text of only spaces counts as empty and sends no request.
        String keyword = s.toString().trim();
        if (keyword.length() == 0) {
            // Clears the list without a request by passing an empty answer with 1000, the success
            // code checked in onGetInputtips.
            onGetInputtips(new ArrayList<Tip>(), 1000);
            return;
        }
        // The query is scoped by MapLocations.defaultProvince as it stands at this keystroke.
        Inputtips inputtips = new Inputtips(this, new InputtipsQuery(keyword, MapLocations.defaultProvince));
        inputtips.setInputtipsListener(this);
        inputtips.requestInputtipsAsyn();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // On an error code the message is shown and the rows from the last good answer stay.
        if (rCode != 1000) {
            ToastHelper.showAMapError(this, rCode);
            return;
        }
        tips = list;
        List<String> names = new ArrayList<String>();
        for (Tip tip : tips) {
            // Row text is the name, two spaces, then the address.
            names.add(tip.getName() + "  " + tip.getAddress());
        }
        tipsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position indexes tips directly, which holds because the adapter's rows were built from
        // this same list.
        data.putExtra("ExtraTip", tips.get(position));
        setResult(101, data);
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false so the EditText keeps its default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        Intent data = new Intent();
        data.putExtra("KeyWord", inputText.getText().toString().trim());
        setResult(102, data);
        finish();
        return true;
    }
}
