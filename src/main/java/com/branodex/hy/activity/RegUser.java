/*
 * Collects a new account's details from the form, checks the few required fields and posts every
 * field to the User_Register call on a background MyThread. register() fills the mobject field
 * that initdata() then reads, so initdata must run only after register has built it. The reply
 * comes back through the handler field from ModifyPassword to handlermessage, which closes the
 * progress dialog and either reports the failure or closes the screen.
 */
package com.branodex.hy.activity;

import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.utils.MyThread;
import com.branodex.hy.utils.ReturnData;
import com.branodex.hy.utils.UserInfo;


/**
 * Registration form. The fields are those of UserInfo; the user name is what login sends as
 * idNum and the password what it sends as Name. Card (the ID card number) is required here
 * because PersonInfo requires it and never lets it be edited. Reuses ModifyPassword's dialog,
 * handler and thread flow, as the other account screens do.
 */
public class RegUser extends ModifyPassword {
	/**
	 * One field per UserInfo member, except pwd2edit, which only serves the confirmation check and
	 * is never sent.
	 */
	private EditText usernameedit, pwdedit, pwd2edit, realnameedit, cardedit,
			phoneedit, mailboxedit, compannameedit, postedit, filenoedit,
			provinceedit, cityedit, countyedit, addresedit, anoedit;
	private Spinner spinner4 = null;
	private Spinner spinner5 = null;
	/**
	 * Choices of the title spinner (spinner4); the selected text itself, not its index, is sent as
	 * PostTile.
	 */
	private static final String[] postTitles = { "会计员", "初级会计师",
			"中级会计师", "高级会计师", "注册会计师" };
	/**
	 * Choices of spinner5; the selected text is sent as Gender.
	 */
	private static final String[] genders = { "男", "女" };
	private ArrayAdapter<String> adapter4, adapter5;
	/**
	 * Built by register and read by initdata; it holds the last submitted form.
	 */
	private UserInfo mobject;
	private RegUser mp = this;

	@Override
	protected void initview() {
		setContentView(R.layout.reg_user);
		usernameedit = (EditText) findViewById(R.id.reg_username);
		pwdedit = (EditText) findViewById(R.id.reg_pwd);
		pwd2edit = (EditText) findViewById(R.id.reg_pwd2);
		realnameedit = (EditText) findViewById(R.id.reg_realname);
		cardedit = (EditText) findViewById(R.id.reg_card);
		phoneedit = (EditText) findViewById(R.id.reg_phone);
		mailboxedit = (EditText) findViewById(R.id.reg_mailbox);
		compannameedit = (EditText) findViewById(R.id.reg_companname);
		postedit = (EditText) findViewById(R.id.reg_post);
		filenoedit = (EditText) findViewById(R.id.reg_fileno);
		provinceedit = (EditText) findViewById(R.id.reg_province);
		cityedit = (EditText) findViewById(R.id.reg_city);
		countyedit = (EditText) findViewById(R.id.reg_county);
		addresedit = (EditText) findViewById(R.id.reg_addres);
		anoedit = (EditText) findViewById(R.id.reg_ano);

		spinner4 = (Spinner) findViewById(R.id.reg_posttile);
		spinner5 = (Spinner) findViewById(R.id.reg_gender);
		// Both spinners have non-empty adapters, so each has a selection from the start and
		// getSelectedItem in register returns one of these strings.
		adapter4 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, postTitles);
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner4.setAdapter(adapter4);
		adapter5 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, genders);
		adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner5.setAdapter(adapter5);
	}

	/**
	 * Copies the form into a UserInfo, checks the required fields in order (only the first
	 * failure is shown) and sends it.
	 */
	public void register(View v) {
		mobject = new UserInfo();
		// Only the user name and both passwords are trimmed; the other texts are taken as typed,
		// so a real name of only spaces counts as filled in.
		mobject.UserName = usernameedit.getText().toString().trim();
		mobject.UserPass = pwdedit.getText().toString().trim();
		mobject.RealName = realnameedit.getText().toString();
		mobject.Gender = spinner5.getSelectedItem().toString();
		mobject.Card = cardedit.getText().toString();
		mobject.Ihphone = phoneedit.getText().toString();
		mobject.Mailbox = mailboxedit.getText().toString();
		mobject.Companname = compannameedit.getText().toString();
		mobject.PostTile = spinner4.getSelectedItem().toString();
		mobject.Post = postedit.getText().toString();
		mobject.FileNO = filenoedit.getText().toString();
		mobject.Province = provinceedit.getText().toString();
		mobject.City = cityedit.getText().toString();
		mobject.County = countyedit.getText().toString();
		mobject.Address = addresedit.getText().toString();
		mobject.ANO = anoedit.getText().toString();

		// Example: user name "li", password " abc " and confirmation "abc" pass the first three
		// checks, since both passwords are trimmed before they are compared; an empty card number
		// then stops at the ID card toast.
		if (mobject.UserName.length() < 1) {
			Toast.makeText(mp, getString(R.string.nousername), Toast.LENGTH_SHORT).show();
		} else if (mobject.UserPass.length() < 1) {
			Toast.makeText(mp, getString(R.string.nopwd), Toast.LENGTH_SHORT).show();
		} else if (!mobject.UserPass.equals(pwd2edit.getText().toString().trim())) {
			Toast.makeText(mp, "两次输入的密码不一致，请重输！", Toast.LENGTH_SHORT).show();
		} else if (mobject.RealName.length() < 1) {
			Toast.makeText(mp, "姓名不能为空！", Toast.LENGTH_SHORT).show();
		} else if (mobject.Card.length() < 1) {
			Toast.makeText(mp, "身份证号不能为空！", Toast.LENGTH_SHORT).show();
		} else if (mobject.Ihphone.length() < 1) {
			Toast.makeText(mp, "电话不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is shown before the thread starts, so it is up before any reply can
			// arrive.
			showRequestDialog();
			initdata();
		}
	}

	@Override
	protected void initdata() {
		MyThread runable = new MyThread(handler);
		// Every UserInfo field is sent under its own name, optional ones as empty strings when
		// left blank.
		runable.method = "User_Register";
		runable.param.put("UserName", mobject.UserName);
		runable.param.put("UserPass", mobject.UserPass);
		runable.param.put("RealName", mobject.RealName);
		runable.param.put("Gender", mobject.Gender);
		runable.param.put("Card", mobject.Card);
		runable.param.put("Ihphone", mobject.Ihphone);
		runable.param.put("Mailbox", mobject.Mailbox);
		runable.param.put("Companname", mobject.Companname);
		runable.param.put("PostTile", mobject.PostTile);
		runable.param.put("Post", mobject.Post);
		runable.param.put("FileNO", mobject.FileNO);
		runable.param.put("Province", mobject.Province);
		runable.param.put("City", mobject.City);
		runable.param.put("County", mobject.County);
		runable.param.put("Address", mobject.Address);
		runable.param.put("ANO", mobject.ANO);

		// handlermessage shows its own success text and uses msg.obj only for the failure case.
		runable.setWebdata(new ReturnData("注册成功", "注册失败，请联系管理员"));
		Thread thread = new Thread(runable);
		thread.start();
	}

	/**
	 * what 0 shows the failure and keeps the form; what 1 means registered and closes it.
	 */
	@Override
	public void handlermessage(Message msg) {
		// Dismissed before the switch so the dialog closes on both outcomes.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		switch (msg.what) {
		case 0:
			Toast.makeText(mp, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(mp, "注册成功", Toast.LENGTH_SHORT).show();
			// finish closes the form without passing any result back to the caller.
			finish();
			break;
		}
	}
}
