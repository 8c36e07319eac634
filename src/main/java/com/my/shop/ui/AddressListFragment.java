/*
 * Renders the address list from AddressLoader and, when the host was opened to choose an address,
 * returns the tapped one. The view holder tags each row's default, delete and edit views with the
 * row's Address. The host activity's click handlers read that tag back.
 */
package com.my.shop.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.SimpleFenYeAdapter;
import com.lf.view.tools.SimpleFenYeFragment2;
import com.my.shop.R;
import com.my.shop.address.Address;
import com.my.shop.address.AddressLoader;

import java.util.List;

public class AddressListFragment extends SimpleFenYeFragment2<Address>
{
	/**
	 * Finds the action views once per row view and re-tags them on each bind, so a reused row
	 * refers to the address it now shows.
	 */
	public class MySimpleViewHolder extends SimpleViewHolder
	{
		private View mDeleteText;
		private View mDefaultAddressText;
		private View mDefaultAddressRadioButton;
		private View mEditText;
		
		public MySimpleViewHolder(int layoutId, Class<Address> clazz)
		{
			super(layoutId, clazz);
		}

		@Override
		public View initView()
		{
			View view = super.initView();
			
			mDefaultAddressRadioButton = view.findViewById(R.id.is_default);
			mDefaultAddressText = view.findViewById(R.id.address_text_default_address);
			mDeleteText = view.findViewById(R.id.address_text_delete);
			mEditText = view.findViewById(R.id.address_text_edit);
			
			// Applies the app font to the whole row view.
			FontHelper.applyFont(AddressListFragment.this.getContext(), view, "app_font.ttf");
			return view;
		}

		@Override
		public void initData(Address data)
		{
			super.initData(data);
			
			mDefaultAddressRadioButton.setTag(data);
			mDefaultAddressText.setTag(data);
			mDeleteText.setTag(data);
			mEditText.setTag(data);
		}
	}

	@Override
	public FenYeMapLoader2<Address> getLoader()
	{
		return AddressLoader.getInstance();
	}

	@Override
	public SimpleFenYeAdapter.ViewHolder<Address> getViewHolder()
	{
		return new MySimpleViewHolder(R.layout.shop_item_address, Address.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Outside choose mode a tap does nothing.
		if (getActivity().getIntent().getBooleanExtra(AddressListActivity.EXTRA_NEED_RESULT, false))
		{
			// Reads the loader's list for a default LoadParam and indexes it by the adapter
			// position. The list must therefore show exactly these entries in this order.
			List<Address> addresses = getLoader().get(new LoadParam());
			Address address = addresses.get(position);
			
			Intent intent = new Intent();
			// Uses the same key as AddressListActivity's own result, so the caller handles a
			// chosen address and a newly added one alike.
			intent.putExtra(AddressListActivity.RESULT_ADDRESS, new Gson().toJson(address));
			
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	@Override
	public View getLoadedView()
	{
		// Returns a new empty View as the loaded view.
		return new View(getContext());
	}
}
