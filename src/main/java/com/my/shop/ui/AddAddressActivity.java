/*
 * Edits or creates one shipping address and returns it to the caller as JSON. onCreate pre-fills
 * the form when an address arrives as JSON in the "data" extra. onSelectDistrict opens the picker,
 * and onActivityResult stores the picked region in mProvince, mCity and mDistrict. onSaveAddress
 * checks the fields in a fixed order, copies them into mAddress and finishes with the JSON under
 * RESULT_ADDRESS. The three region fields are state shared by the pre-fill, the picker result and
 * the save.
 */
package com.my.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.my.shop.R;
import com.my.shop.address.Address;
import com.my.ui.BaseTitleActivity;
import com.my.ui.address.AddressPickerActivity;

public class AddAddressActivity extends BaseTitleActivity
{
	/**
	 * Region parts are kept apart from the form. They are set from the pre-filled address or from
	 * the picker, and are copied into mAddress only on save.
	 */
	String mProvince;
	String mCity;
	String mDistrict;

	/**
	 * Callers use these codes to launch this screen for a new or an edited address. Save returns
	 * the same kind of result either way.
	 */
	public static final int REQUEST_CODE_ADD_ADDRESS = 1179;
	public static final int REQUEST_CODE_UPDATE_ADDRESS = 1287;
	public static final String RESULT_ADDRESS = "address";

	/**
	 * Null for a new address until save creates one. When editing, it holds the parsed object, so
	 * fields the form does not set keep their parsed values when it is serialized back.
	 */
	private Address mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_address_add);

		String addressString = getIntent().getStringExtra("data");
		// Only an edit launch carries "data". Each field is filled only when non-empty, and the
		// region only when all three parts exist. A partial region leaves the picker state null,
		// so save will ask for a new pick.
		if (!TextUtils.isEmpty(addressString))
		{
			Gson gson = new Gson();
			mAddress = gson.fromJson(addressString, Address.class);
			if (!TextUtils.isEmpty(mAddress.name))
			{
				EditText nameEdit = (EditText) findViewById(R.id.edit_name);
				nameEdit.setText(mAddress.name);
			}
			if (!TextUtils.isEmpty(mAddress.phone))
			{
				EditText phoneEdit = (EditText) findViewById(R.id.edit_phone);
				phoneEdit.setText(mAddress.phone);
			}
			if (!TextUtils.isEmpty(mAddress.province) && !TextUtils.isEmpty(mAddress.city) && !TextUtils.isEmpty(mAddress.area))
			{
				TextView textDistrict = (TextView) findViewById(R.id.text_district);
				// The parts are joined with no separator: province A, city B and area C show as
				// ABC.
				textDistrict.setText(mAddress.province + mAddress.city + mAddress.area);

				mProvince = mAddress.province;
				mCity = mAddress.city;
				mDistrict = mAddress.area;
			}
			if (!TextUtils.isEmpty(mAddress.address))
			{
				EditText detailAddressEdit = (EditText) findViewById(R.id.edit_detail_address);
				detailAddressEdit.setText(mAddress.address);
			}
		}
	}

	public void onSelectDistrict(View view)
	{
		Intent intent = new Intent();
		intent.setClass(this, AddressPickerActivity.class);
		startActivityForResult(intent, AddressPickerActivity.REQUEST_CODE_ADDRESS_PICK);
	}

	public void onSaveAddress(View view)
	{
		// Reusing the parsed instance means an edit returns the same object with its fields
		// changed.
		if (mAddress == null)
		{
			mAddress = new Address();
		}

		// 检查
		EditText nameEdit = (EditText) findViewById(R.id.edit_name);
		mAddress.name = nameEdit.getText().toString();
		// Checks run in the order name, phone, region, detail. The first failure marks its field
		// and returns, so mAddress may already hold some new values while the screen stays open.
		if (TextUtils.isEmpty(mAddress.name))
		{
			nameEdit.setError(getString(R.string.add_address_edit_remind_name));
			nameEdit.requestFocus();
			return;
		}

		EditText phoneEdit = (EditText) findViewById(R.id.edit_phone);
		mAddress.phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(mAddress.phone))
		{
			phoneEdit.setError(getString(R.string.add_address_edit_remind_phone));
			phoneEdit.requestFocus();
			return;
		}
		else
		{
			// Only the length is checked: any 11-character text passes, while 10 or 12 characters
			// fail.
			if (mAddress.phone.length() != 11)
			{
				phoneEdit.setError(getString(R.string.add_address_edit_remind_phone_err));
				phoneEdit.requestFocus();
				return;
			}

		}

		// The region comes from the picker state, not from the text view, so the displayed text
		// never feeds the result.
		mAddress.province = mProvince;
		mAddress.city = mCity;
		mAddress.area = mDistrict;
		if (TextUtils.isEmpty(mAddress.province) || TextUtils.isEmpty(mAddress.city) || TextUtils.isEmpty(mAddress.area))
		{
			// The region is shown in a text view rather than an edit field, so a Snackbar on the
			// root view reports it instead of setError.
			Snackbar.make(findViewById(R.id.root), getString(R.string.add_address_edit_remind_district), Snackbar.LENGTH_LONG).show();
			return;
		}

		EditText detailAddressEdit = (EditText) findViewById(R.id.edit_detail_address);
		mAddress.address = detailAddressEdit.getText().toString();
		if (TextUtils.isEmpty(mAddress.address))
		{
			detailAddressEdit.setError(getString(R.string.add_address_edit_remind_detail));
			detailAddressEdit.requestFocus();
			return;
		}

		// 返回
		Gson gson = new Gson();
		String addressJson = gson.toJson(mAddress);

		Intent intent = new Intent();
		intent.putExtra(RESULT_ADDRESS, addressJson);
		// The caller reads the JSON under RESULT_ADDRESS in its own onActivityResult.
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Other request codes and canceled picks are ignored. A missing extra makes getStringExtra
		// return null, and save then rejects the region.
		if (requestCode == AddressPickerActivity.REQUEST_CODE_ADDRESS_PICK && resultCode == RESULT_OK)
		{
			mProvince = data.getStringExtra("province");
			mCity = data.getStringExtra("city");
			mDistrict = data.getStringExtra("district");
			TextView textDistrict = (TextView) findViewById(R.id.text_district);
			textDistrict.setText(mProvince + mCity + mDistrict);
		}
	}
}
