/*
 * Lets the user choose a city from a fixed list. The choice is written to AccountUtils as the
 * country code, and the caller learns of it through RESULT_OK.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities the app serves; picking one stores its code and finishes with RESULT_OK.
 */
public class CityActivity extends BaseActivity {

    /**
     * CODES and NAMES are parallel arrays: the tapped row's position indexes both, so their
     * entries must stay in the same order and the arrays must keep the same length.
     */
    private static final String[] CODES = {"mc", "val", "aix", "es", "gdynia"};
    private static final int[] NAMES = {R.string.city_monaco, R.string.city_valladolid,
            R.string.city_aix_en_provence, R.string.city_barcelona, R.string.city_gdynia};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_city);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.sign_city));
    }

    @Override
    public void initData() {
    }

    @Override
    protected void initViews() {
        List<String> names = new ArrayList<>();
        // Resource ids are resolved to text in the current language, and the list keeps the order
        // of NAMES.
        for (int name : NAMES) {
            names.add(getString(name));
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.item_spinner, names));
        // Row positions start at 0, so tapping the fourth row stores CODES[3], "es".
        list.setOnItemClickListener((parent, view, position, id) -> {
            AccountUtils.getInstance(getContext()).setCountryCode(CODES[position]);
            // Only a pick sets RESULT_OK; leaving with back gives the caller RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onClick(View view) {
    }
}
