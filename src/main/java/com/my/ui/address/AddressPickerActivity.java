/*
 * Lets the user pick a province, then a city, then a district from three stacked lists, and
 * returns the three names to the caller. Three loaders fetch the location data. A broadcast
 * receiver fills the province list, and each click fills the next list from the matching loader.
 * Picked names collect in one intent, which is returned with RESULT_OK once a district is clicked.
 */
package com.my.ui.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lf.view.tools.Bean2View;
import com.my.shop.R;
import com.my.ui.BaseActivity;

import java.util.ArrayList;

public class AddressPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Callers start this activity with this request code and read the picked names from the result
     * extras under the three keys below.
     */
    public static final int REQUEST_CODE_ADDRESS_PICK = 1479;
    public static final String RESULT_PROVINCE = "province";
    public static final String RESULT_CITY = "city";
    public static final String RESULT_DISTRICT = "district";

    private ProvinceLoader mProvinceLoader;
    private CityLoader mCityLoader;
    private DistrictLoader mDistrictLoader;
    /**
     * Only the province loader's action redraws a list here; the city and district lists are
     * filled by item clicks, which query their loaders directly.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(mProvinceLoader.getAction())) {
                View rv = findViewById(R.id.province_list);
                Bean2View.showView(AddressPickerActivity.this, mProvinceLoader.get(), rv);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_picker);
        // The intent filter is built from the loaders' own action names, so the loaders must be
        // created first; the receiver is registered before any load is started.
        mProvinceLoader = new ProvinceLoader(this);
        mCityLoader = new CityLoader(this);
        mDistrictLoader = new DistrictLoader(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(mProvinceLoader.getAction());
        filter.addAction(mCityLoader.getAction());
        filter.addAction(mDistrictLoader.getAction());
        registerReceiver(mReceiver, filter);

        mProvinceLoader.loadResource();
        mCityLoader.loadResource();
        mDistrictLoader.loadResource();

        ListView lv = (ListView) findViewById(R.id.province_list);
        lv.setOnItemClickListener(this);

        lv = (ListView) findViewById(R.id.city_list);
        lv.setOnItemClickListener(this);

        lv = (ListView) findViewById(R.id.district_list);
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before the loaders are released, so it can no longer call
        // mProvinceLoader.get() on a released loader.
        unregisterReceiver(mReceiver);
        mProvinceLoader.release();
        mCityLoader.release();
        mDistrictLoader.release();
    }

    /**
     * Holds the picks across clicks. putExtra with an existing key replaces the earlier value, so
     * choosing another province overwrites RESULT_PROVINCE.
     */
    Intent mResultIntent = new Intent();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The three lists share this listener, so the clicked list's id selects the level. A
        // province's pk keys its cities, and the label shows e.g. "name  >  " as a breadcrumb.
        if (parent.getId() == R.id.province_list) {
            ProvinceLoader.Province item = (ProvinceLoader.Province) parent.getAdapter().getItem(position);
            ArrayList<CityLoader.City> pdatas = mCityLoader.get(item.pk);
            View lv = findViewById(R.id.city_list);
            Bean2View.showView(this, pdatas, lv);
            lv.setVisibility(View.VISIBLE);

            TextView tv = (TextView) findViewById(R.id.province);
            tv.setText(item.getName() + "  >  ");
            mResultIntent.putExtra(RESULT_PROVINCE, item.getName());
        } else if (parent.getId() == R.id.city_list) {
            CityLoader.City item = (CityLoader.City) parent.getAdapter().getItem(position);
            ArrayList<DistrictLoader.District> pdatas = mDistrictLoader.get(item.ck);
            View lv = findViewById(R.id.district_list);
            Bean2View.showView(this, pdatas, lv);
            lv.setVisibility(View.VISIBLE);

            TextView tv = (TextView) findViewById(R.id.city);
            tv.setText(item.getName() + "  >  ");
            mResultIntent.putExtra(RESULT_CITY, item.getName());
        } else if (parent.getId() == R.id.district_list) {
            DistrictLoader.District item = (DistrictLoader.District) parent.getAdapter().getItem(position);
            // Only a district click closes the screen, after the user has passed through all three
            // levels.
            mResultIntent.putExtra(RESULT_DISTRICT, item.getName());
            setResult(RESULT_OK, mResultIntent);
            finish();
        }
    }

    /**
     * Back steps up one level, clearing that level's labels; the activity closes only when neither
     * the district nor the city list is visible, and no result is set on that path.
     */
    @Override
    public void onBackPressed() {
        View lv = findViewById(R.id.district_list);
        if (lv.getVisibility() == View.VISIBLE) {
            lv.setVisibility(View.INVISIBLE);
            TextView tv = (TextView) findViewById(R.id.city);
            tv.setText("");
            tv = (TextView) findViewById(R.id.district);
            tv.setText("");
        } else {
            lv = findViewById(R.id.city_list);
            if (lv.getVisibility() == View.VISIBLE) {
                lv.setVisibility(View.INVISIBLE);
                TextView tv = (TextView) findViewById(R.id.province);
                tv.setText("");
            } else {
                super.onBackPressed();
            }
        }
    }

}
