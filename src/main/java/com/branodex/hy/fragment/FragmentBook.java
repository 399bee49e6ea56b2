/*
 * Inflates the book shop layout, keeps its views in fields, and sends every tap through one
 * onClick that picks the screen by view id. The search and the four series buttons pass their
 * value under the same extra name "Keyword": search sends the typed text, and each series button
 * sends its fixed id through hotbook.
 */
package com.branodex.hy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.activity.BookClassification;
import com.branodex.hy.activity.HotBook;
import com.branodex.hy.activity.NewMainActivity;
import com.branodex.hy.activity.SeachClassification;
import com.branodex.hy.activity.ShoppingCar;
import com.branodex.hy.activity.login;
import com.branodex.hy.appliaction.OPlayerApplication;

/**
 * Book shop tab: search, categories, the cart and one button per book series. HotBook reads the
 * series id as the String extra "Keyword" and sets its title from it.
 */
public class FragmentBook extends FragmentBase implements View.OnClickListener {
	private View view;
	private NewMainActivity mp;

	private EditText keyword;
	private TextView seach;
	private Button classification, shoppingcar, jingji, shicao, neikong, shenji;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The host must be a NewMainActivity, or this cast throws; mp is the context for every
		// Intent below.
		mp = (NewMainActivity) getActivity();
		view = inflater.inflate(R.layout.book_shop, container, false);

		// The field is read only when search is tapped, so the text sent is whatever is typed at
		// that moment.
		keyword = (EditText) view.findViewById(R.id.et_keyword);
		seach = (TextView) view.findViewById(R.id.book_seach);
		classification = (Button) view.findViewById(R.id.btn_book_classification);
		shoppingcar = (Button) view.findViewById(R.id.btn_shopping_car);
		jingji = (Button) view.findViewById(R.id.btn_book_jingji);
		shicao = (Button) view.findViewById(R.id.btn_book_shicao);
		neikong = (Button) view.findViewById(R.id.btn_book_neikong);
		shenji = (Button) view.findViewById(R.id.btn_book_shenji);

		// The EditText gets no listener, so only a tap on the search text starts a search.
		seach.setOnClickListener(this);
		classification.setOnClickListener(this);
		shoppingcar.setOnClickListener(this);
		jingji.setOnClickListener(this);
		shicao.setOnClickListener(this);
		neikong.setOnClickListener(this);
		shenji.setOnClickListener(this);
		return view;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_seach:
			Intent s = new Intent(mp, SeachClassification.class);
			// An empty field sends "" rather than null.
			s.putExtra("Keyword", keyword.getText().toString());
			startActivity(s);
			break;
		case R.id.btn_book_classification:
			Intent c = new Intent(mp, BookClassification.class);
			startActivity(c);
			break;
		case R.id.btn_shopping_car:
			// The cart belongs to the user: without a login the login screen opens.
			if (OPlayerApplication.getApplication().getPasswd().length() > 0) {
				Intent car = new Intent(mp, ShoppingCar.class);
				startActivity(car);
			} else {
				Intent car = new Intent(mp, login.class);
				startActivity(car);
			}
			break;
		case R.id.btn_book_jingji:
			// Each series button passes its id string to hotbook unchanged, and the id is not
			// looked up anywhere on this screen.
			hotbook("68");
			break;
		case R.id.btn_book_shicao:
			hotbook("82");
			break;
		case R.id.btn_book_neikong:
			hotbook("86");
			break;
		case R.id.btn_book_shenji:
			hotbook("85");
			break;
		// Taps from any view without a case here do nothing.
		default:
			break;
		}
	}

	/**
	 * Shared by the four series buttons, so every one of them opens the same screen and differs
	 * only in the id it sends.
	 */
	private void hotbook(String key) {
		Intent i = new Intent(mp, HotBook.class);
		i.putExtra("Keyword", key);
		startActivity(i);
	}

}
