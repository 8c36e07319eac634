/*
 * Lists saved addresses and lets the user add, edit or delete one, or mark one as default; it can
 * also return a picked address to its caller. The list lives in a paged fragment backed by
 * AddressLoader. Changes go through AddressUpdateLoader once AddAddressActivity returns an address
 * as JSON. When launched with EXTRA_NEED_RESULT while the loader already reports a successful
 * empty load, it jumps straight to adding. In that case mNeedReturnAfterAddAddress makes the new
 * address the result.
 */
package com.my.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.view.tools.SimpleFenYeFragment;
import com.my.shop.R;
import com.my.shop.address.Address;
import com.my.shop.address.AddressLoader;
import com.my.shop.address.AddressUpdateLoader;
import com.my.ui.BaseTitleActivity;

public class AddressListActivity extends BaseTitleActivity
{
	public static final String EXTRA_NEED_RESULT = "need_result";
	public static final String RESULT_ADDRESS = "address";

	public static final int REQUEST_CODE_CHOOSE_ADDRESS = 1041;
	/**
	 * Set only in the empty-list shortcut. It makes the add result close this screen and return
	 * the new address.
	 */
	public boolean mNeedReturnAfterAddAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_address_list);

		SimpleFenYeFragment<?> fragment = (SimpleFenYeFragment<?>) getSupportFragmentManager().findFragmentById(R.id.address_list_layout_addresses);
		
		// The check below reads the loader's state for a fresh default LoadParam. The shortcut
		// fires only if that state is LoadSuccess at this moment, so a load still running does not
		// trigger it.
		fragment.goToLoad(new LoadParam());  // 加载已有
		
		// 如果需要选择地址，并且目前无地址，则进入新增地址界面
		LoadParam loadParam = new LoadParam();  // 加载已有
		if (getIntent().getBooleanExtra(EXTRA_NEED_RESULT, false) && 
				AddressLoader.getInstance().getLoadingStatus(loadParam) == NetLoader.EnumLoadingStatus.LoadSuccess &&
				AddressLoader.getInstance().get(loadParam).size() == 0)
		{
			// 直接进入添加地址页面
			goToAddAddress(null);
			
			// The flag is read only when the add screen returns, so setting it after the launch is
			// in time.
			mNeedReturnAfterAddAddress = true;
		}
	}

	public void goToAddAddress(View view)
	{
		Intent intent = new Intent();
		intent.setClass(this, AddAddressActivity.class);
		startActivityForResult(intent, AddAddressActivity.REQUEST_CODE_ADD_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == AddAddressActivity.REQUEST_CODE_ADD_ADDRESS)
		{
			if (resultCode == RESULT_OK)
			{
				String addressJson = data.getStringExtra(AddAddressActivity.RESULT_ADDRESS);
				Gson gson = new Gson();
				Address address = gson.fromJson(addressJson, Address.class);

				// Saving the address and updating the list are left to AddressUpdateLoader.
				AddressUpdateLoader.getInstance().add(address);
				
				// In normal use the added address just joins the list. Only in the shortcut is it
				// also returned, as the same JSON string it arrived in.
				if (mNeedReturnAfterAddAddress)
				{
					Intent returnIntent = new Intent();
					returnIntent.putExtra(RESULT_ADDRESS, addressJson);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		}
		else if (requestCode == AddAddressActivity.REQUEST_CODE_UPDATE_ADDRESS)
		{
			if (resultCode == RESULT_OK)
			{
				// 更新
				String addressJson = data.getStringExtra(AddAddressActivity.RESULT_ADDRESS);
				Gson gson = new Gson();
				Address address = gson.fromJson(addressJson, Address.class);
				
				AddressUpdateLoader.getInstance().update(address);
			}
		}
	}

	// 设置默认地址
	public void setDefaultAddress(View view)
	{
		// Each row carries its Address as the view tag, set by AddressListFragment's view holder
		// on every bind.
		Address address = (Address) view.getTag();
		AddressUpdateLoader.getInstance().setDefault(address);
	}
	
	// 删除地址
	public void deleteAddress(View view)
	{
		Address address = (Address) view.getTag();
		AddressUpdateLoader.getInstance().delete(address);
	}

	// 编辑地址
	public void goToUpdateAddress(View view)
	{
		Address address = (Address) view.getTag();
		
		Intent intent = new Intent();
		intent.setClass(this, AddAddressActivity.class);
		// The address is passed as JSON under "data", the key AddAddressActivity reads to pre-fill
		// its form.
		intent.putExtra("data", new Gson().toJson(address));
		startActivityForResult(intent, AddAddressActivity.REQUEST_CODE_UPDATE_ADDRESS);
	}
}
