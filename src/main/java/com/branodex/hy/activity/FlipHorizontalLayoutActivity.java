/*
 * Runs a timed exam screen: it asks a web service for a question set, shows one question per page
 * in a FlipViewController, checks answers, shows a numbered grid of which questions are answered,
 * and posts the answers back as JSON. The application-wide type chosen elsewhere decides which
 * service method init calls, and whether Back asks before leaving. The fields method and param are
 * shared state: init, timeoutsub and endsubmit fill them, then start a DataTask that sends them
 * off the main thread. DataTask's result handler branches on method, either rebuilding subjects
 * and the page adapter or showing the returned score. Handlers that index subjects by the selected
 * page rely on a load having finished first.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aphidmobile.flip.FlipViewController;
import com.branodex.hy.R;
import com.branodex.hy.adapter.TravelAdapter;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.AnswerEntity;
import com.branodex.hy.bean.SubjectEntity;
import com.branodex.hy.utils.Anticlockwise;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.xml.ParseException;
import com.branodex.hy.xml.XmlParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlipHorizontalLayoutActivity extends Activity {

	/**
	 * Message code that setnext sends to mtimeHandler; each one received adds one to Subtime.
	 */
	private static final int WHAT = 101;
	/**
	 * Set on the window in onCreate; onKeyDown then treats KEYCODE_HOME like Back and shows the
	 * exit tip.
	 */
	final static public int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	protected View mLoading;
	protected View navloading;
	/**
	 * Created anew in each doInBackground and read again in onPostExecute to parse the same reply.
	 */
	protected CallWebService webquery;
	/**
	 * Request arguments for the next DataTask; submit paths replace the whole map rather than
	 * adding to it.
	 */
	protected Map<String, Object> param;
	protected FlipViewController flipView;
	protected Button jiaojuan;
	/**
	 * Letters indexed by option position, used to turn selected options into a string; for example
	 * options 0 and 2 selected give "AC".
	 */
	protected String[] abc ={"A","B","C","D","E","F","G","H","I","J","K","l","M","N","O","P","Q"};
	/**
	 * Web-service method name; onPostExecute also uses it to decide how to read the reply.
	 */
	protected String method;
	/**
	 * Stays null until a load fills it; most handlers index it with the flip view's selected
	 * position, so page index and list index must match.
	 */
	protected List<SubjectEntity> subjects = null;//内容集合
	/**
	 * Only read by fillSubject to build the file path.
	 */
	protected String currentFileName = "justfortest.xml";
    /**
     * Recounted from zero on every viewnav call and sent as AnswerCount in maptojson.
     */
    protected int answered=0;
    protected FlipHorizontalLayoutActivity mp = this;
    protected Anticlockwise chronometer = null;
    protected long baseLine = 30;
    protected TextView type = null;
    /**
     * Navigation buttons built once by viewnav; button i belongs to subjects.get(i).
     */
    protected List<Button> lbt = null;
    protected int count=0;
    /**
     * Dialog created by showpass; each reopen assigns a new one.
     */
    protected AlertDialog builder=null;
    /**
     * Zero until timeoutsub sets it to 1; maptojson then reports UserTimed as 1*60 = 60 instead of
     * Subtime.
     */
    private int timeout = 0;
    /**
     * Counts WHAT messages, which only setnext sends, so it grows by one per forward press.
     */
    private int Subtime =0;
    /**
     * TotalTime from the paper reply, handed to the countdown's initTime.
     */
    private Long time;
	/**
	 * Rounds to nearest by adding 0.5 before truncating; at density 2.0, 45dp gives 90.5, then 90.
	 */
	public int Dp2Px(Context context, float dp) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dp * scale + 0.5f);  
	}  
	 
	/**
	 * Inverse of Dp2Px with the same rounding; at density 2.0, 90px gives 45.5, then 45.
	 */
	public int Px2Dp(Context context, float px) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (px / scale + 0.5f);  
	}  

    /**
     * Handles what 0 (wrong) and 1 (right) for the current page; other values do nothing beyond
     * the base call. Types below 2 wait one second and then click the view with id next; other
     * types record the status, show the matching icon in answertxt and lock the option buttons.
     */
    public  Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg){
        	// Read on each message, so a type change elsewhere takes effect at once.
        	int type=OPlayerApplication.getApplication().getType();
        	switch(msg.what){          	
        	case 0:	//NOT Right
        		if(type<2){
	        		try {
	     				Thread.sleep(1000);
	     			} catch (InterruptedException e) {
	     				e.printStackTrace();
	     			}        		
        		}
        		if(type<2)
        			findViewById(R.id.next).performClick();
        		else{
        			// Status 2 marks the page wrong; the icon bounds must be set because
        			// setCompoundDrawables does not size the drawable itself.
        			subjects.get(flipView.getSelectedItemPosition()).setStatus(2);//status 1=right 2=wrong
            		Drawable  drawable = getResources().getDrawable(R.drawable.wrong_answer_pto);
            		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            		((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setCompoundDrawables(null, null, drawable, null);
            		((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setVisibility(View.VISIBLE);
                	// Button ids of 0 or less are skipped; the rest are looked up in the current
                	// page and made unclickable so the answer cannot change.
                	for(int id:subjects.get(flipView.getSelectedItemPosition()).getButtonid()){
                		if(id>0)
                			((RadioButton) flipView.getSelectedView().findViewById(id)).setClickable(false);
                	}
        		}
        		break;
        	case 1:	//Right
        		if(type<2){
        			try {
        				Thread.sleep(1000);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			} 
        		}
        		if(type<2)
        			findViewById(R.id.next).performClick();
        		else{
        			// Same as the wrong case but with status 1 and the correct icon.
        			subjects.get(flipView.getSelectedItemPosition()).setStatus(1);//status 1=right 2=wrong
        			Drawable  drawable = getResources().getDrawable(R.drawable.correct_answer_pto);
        			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        			((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setCompoundDrawables(null, null, drawable, null);
        			((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setVisibility(View.VISIBLE);
            		for(int id:subjects.get(flipView.getSelectedItemPosition()).getButtonid()){
                		if(id>0)
                			((RadioButton) flipView.getSelectedView().findViewById(id)).setClickable(false);
                	}
        		}
        		break;
        	}
            super.handleMessage(msg);
        }
    };

	/**
	 * Binds the countdown and registers the expiry callback, so the timer running out submits
	 * through timeoutsub. It needs the layout set first, which init does just before calling it.
	 */
	protected void fillHeader() {
		
		chronometer = (Anticlockwise)findViewById(R.id.testtime);

		
		chronometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() { 
			//时间到了，自动提交
			@Override
			public void onTimeComplete() {
				timeoutsub();
			}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// Must follow super.onCreate and precede init so the window carries the flag before the
		// layout is shown.
		getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED,
				FLAG_HOMEKEY_DISPATCHED);
		Log.i("eric", "oncreate()");
		init();
	}

	/**
	 * Sets the layout, binds views, then picks the service method and arguments from the
	 * application type before starting the load. Type 0 sends the arrangement id, type 1 sends 0
	 * for it, type 2 sends the stored JSON as InfoList, and any other type opens a past record
	 * with submit button and timer hidden.
	 */
	public void init(){
		setContentView(R.layout.xml_layout);
		jiaojuan =(Button) findViewById(R.id.btn_exit);
		fillHeader();
		flipView = (FlipViewController) findViewById(R.id.flipView);
		type = (TextView) findViewById(R.id.choose_type);
		mLoading = findViewById(R.id.loading);
		navloading = findViewById(R.id.loadnav);
		param = new HashMap<String, Object>();
		method = "GetExamPaper";
		if(OPlayerApplication.getApplication().getType()==0)
		{
			param.put("orgId", OPlayerApplication.getApplication().getOrid());
			param.put("arrangeId", OPlayerApplication.getApplication().getAid());
			param.put("paperId", OPlayerApplication.getApplication().getPaperid());
			param.put("trainArrangeId", 0);
	
		}else if(OPlayerApplication.getApplication().getType()==1){
			param.put("orgId", OPlayerApplication.getApplication().getOrid());
			param.put("arrangeId", 0);
			param.put("paperId", OPlayerApplication.getApplication().getPaperid());
			param.put("trainArrangeId", 0);
		}else if(OPlayerApplication.getApplication().getType()==2){
			method="zxlxGetMNArrangInfo";
			param.put("InfoList", OPlayerApplication.getApplication().getJson().toString());
		}else{//zxtestrecode history
			// INVISIBLE rather than GONE keeps the header's space for the hidden controls.
			jiaojuan.setVisibility(View.INVISIBLE);
			chronometer.setVisibility(View.INVISIBLE);
			method="Exam_GetRecordDetail";
			param.put("paperId", OPlayerApplication.getApplication().getPaperid());
			param.put("guid", OPlayerApplication.getApplication().getGuid());
		}
		// User id and session go into every request, whichever branch ran above.
		param.put("uId", OPlayerApplication.getApplication().getUid());
		param.put("SessionID", OPlayerApplication.getApplication().getSession());
		// The task reads method and param when it runs, so both must be complete before execute.
		DataTask  task= new DataTask();
		task.execute();
	}
	public  FlipViewController getflip() {		
		return flipView;		
	}
	
	/**
	 * Shows right or wrong for the current page by question type, then locks its option buttons.
	 * Type 1 only shows the wrong icon when the user answer is empty and otherwise leaves the icon
	 * as is. Types 4, 5 and any other value clear the icon and just reveal the answer text.
	 */
	public void check_answer(View view){
		switch(subjects.get(flipView.getSelectedItemPosition()).getType()){
		case 1://单选
			if(subjects.get(flipView.getSelectedItemPosition()).getuSolution().length()==0)
			{
            	Drawable  drawable = getResources().getDrawable(R.drawable.wrong_answer_pto);
            	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            	((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setCompoundDrawables(null, null, drawable, null);
            	((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setVisibility(View.VISIBLE);
            	
			}
			break;
			
		case 2://多选
			// Builds the selected letters in option order and compares them, ignoring case, with
			// the solution stripped of "|"; solution "A|C" becomes "AC" and matches options 0 and
			// 2 selected.
			List<AnswerEntity> answer = subjects.get(flipView.getSelectedItemPosition()).getAnswers();
        	String asabc="";
        	for(int i=0;i<answer.size();i++){
        		if(answer.get(i).isSelected())
        			asabc= asabc +abc[i];
        	}
        	
        	Log.i("type", "answer->"+subjects.get(flipView.getSelectedItemPosition()).geteSolution().replace("|", "")+"="+asabc); 
        	// An empty selection or an empty solution always counts as wrong, even though empty
        	// strings would be equal.
        	if(asabc.length()>0&&subjects.get(flipView.getSelectedItemPosition()).geteSolution().length()>0&&subjects.get(flipView.getSelectedItemPosition()).geteSolution().replace("|", "").equalsIgnoreCase(asabc)){   		
        		subjects.get(flipView.getSelectedItemPosition()).setStatus(1);//status 1=right 2=wrong
        		
            	Drawable  drawable = getResources().getDrawable(R.drawable.correct_answer_pto);
            	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            	((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setCompoundDrawables(null, null, drawable, null);
            	((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setVisibility(View.VISIBLE);
            	
            	 	
        	}else{
        		subjects.get(flipView.getSelectedItemPosition()).setStatus(2);//status 1=right 2=wrong
            	Drawable  drawable = getResources().getDrawable(R.drawable.wrong_answer_pto);
            	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            	((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setCompoundDrawables(null, null, drawable, null);
            	((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setVisibility(View.VISIBLE);
        	}
			break;
		// Compares the stored user answer with the solution ignoring case; unlike type 2 it sets
		// no status.
		case 3:
        	SubjectEntity judged = subjects.get(flipView.getSelectedItemPosition());
        	Drawable  drawable = getResources().getDrawable(judged.geteSolution().length()>0&&judged.geteSolution().equalsIgnoreCase(judged.getuSolution())
        			? R.drawable.correct_answer_pto : R.drawable.wrong_answer_pto);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        	((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setCompoundDrawables(null, null, drawable, null);
        	((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setVisibility(View.VISIBLE);
			break;
		case 4:		
			((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setCompoundDrawables(null, null, null, null);
			((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setVisibility(View.VISIBLE);
			break;
		case 5:
			((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setCompoundDrawables(null, null, null, null);
			((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setVisibility(View.VISIBLE);
			break;
		default:
			((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setCompoundDrawables(null, null, null, null);
			((TextView) flipView.getSelectedView().findViewById(R.id.answertxt)).setVisibility(View.VISIBLE);
			break;
		}
    	// Runs for every type, so after a check no option on this page can be clicked.
    	for(int id:subjects.get(flipView.getSelectedItemPosition()).getButtonid()){
    		if(id>0)
    			((Button) flipView.getSelectedView().findViewById(id)).setClickable(false);
    	}
		
	}

	/**
	 * Moves one page forward when there is one, otherwise shows "already at last question". The
	 * view whose id equals the page position is treated as the page's text field; toggling
	 * focusable drops its focus before leaving. With 10 pages and position 8, 10 > 9 so it moves
	 * to 9; at 9, 10 > 10 fails and only the toast shows.
	 */
	public void setnext(View view) {
		
		if (subjects.size() != 0) {//after get data
			EditText edt1 = (EditText) flipView.getSelectedView().findViewById(flipView.getSelectedItemPosition());
			Log.i("ericnext","count:"+ flipView.getSelectedItemPosition());
			if(edt1!=null){
				edt1.setFocusable(false);
				edt1.setFocusable(true);
			}
			if (flipView.getAdapter().getCount() > flipView.getSelectedItemPosition() + 1) {
				flipView.setSelection(flipView.getSelectedItemPosition() + 1);
				// Looked up again after setSelection because the selected view and position have
				// changed.
				EditText edt = (EditText) flipView.getSelectedView().findViewById(flipView.getSelectedItemPosition());
				Log.i("ericnext","count:"+ flipView.getSelectedItemPosition());
				if(edt!=null)
					edt.requestFocus();
				// Header text comes from the new page's title.
				String title = subjects	.get(flipView.getSelectedItemPosition()).getTitle();
				getchoosetype().setText(title);
			}
			else {
				Toast.makeText(mp, "已至最后一题", Toast.LENGTH_SHORT).show();
			}
			// Sent even on the last page, so Subtime grows on every press once data exists.
			Message message = new Message();
	         message.what = WHAT;
	         mtimeHandler.sendMessage(message);
		}
	}

	/**
	 * Mirror of setnext for going back, stopping at page 0 with "already at first question"; it
	 * sends no WHAT message, so going back does not touch Subtime.
	 */
	public void setprevious(View view) {
		Log.i("ericprevious", "local:" + flipView.getSelectedItemPosition());
		if (subjects.size() != 0) {
			EditText edt1 = (EditText) flipView.getSelectedView().findViewById(flipView.getSelectedItemPosition());
			
			if(edt1!=null){
			edt1.setFocusable(false);			
			edt1.setFocusable(true);
			}
			if (flipView.getSelectedItemPosition() > 0) {
				flipView.setSelection(flipView.getSelectedItemPosition() - 1);
				
				EditText edt = (EditText) flipView.getSelectedView().findViewById(flipView.getSelectedItemPosition());
				if(edt!=null)
					edt.requestFocus();

				String title = subjects.get(flipView.getSelectedItemPosition()).getTitle();
				getchoosetype().setText(title);
			} else
				Toast.makeText(mp, "已至第一题", Toast.LENGTH_SHORT).show();
		}
	}

	public TextView getchoosetype() {
		return type;
	}

	/**
	 * The flip view is told about resume and pause so its own rendering follows the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		flipView.onResume();
	}
	
    /**
     * Confirm dialog for leaving: OK calls endsubmit(null), cancel just closes the dialog.
     */
    protected void showBackTip() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.exitTitle)
        .setMessage(R.string.exitTip)
        .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               endsubmit(null);
            }
        })
        .setNegativeButton(R.string.buttonCancle,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                }
            })
        .create();
        alertDialog.show();
    }
    /**
     * Password dialog that outside touches cannot close and whose key listener swallows Back by
     * returning true. OK compares the typed text with a fixed string; on mismatch it toasts and
     * opens a fresh dialog by calling itself, on match the dialog simply closes.
     */
    protected void showpass() {
        final EditText inputServer = new EditText(mp);
        builder = new AlertDialog.Builder(mp).create();
        builder.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
        builder.setTitle("请输入考试密码");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(inputServer);
        builder.setButton("Ok", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!inputServer.getText().toString().contentEquals("3344"))
				{
					Toast.makeText(mp, "输入错误 ", Toast.LENGTH_SHORT).show();
					showpass();
				}
			}});
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean back = false;
				if(keyCode == KeyEvent.KEYCODE_BACK){
					Log.i("eric", "backistrue");
					back = true;
				}
				
				return back;		
			}
		});
        builder.show();
        
    }
    /**
     * Back without repeat in types below 2, and Home in any type, show the exit tip and return
     * false; all other keys go to the default handling.
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
   		if ((keyCode == KeyEvent.KEYCODE_BACK)
   				&& event.getRepeatCount() == 0
   				&&OPlayerApplication.getApplication().getType()<2
   				) {
   			showBackTip();
   			return false;
   		
   		}
   		else if(KeyEvent.KEYCODE_HOME==keyCode){
   			showBackTip();
   			return false;
   		}
   		else{
        	return super.onKeyDown(keyCode, event);
   		}   
    }  

    /**
     * Receives the WHAT messages from setnext on the main thread; other message codes are ignored.
     */
    Handler mtimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case WHAT :            	
            	Subtime++;
            	break;
            }   
        }
    }; 
    /**
     * Turns each answer map into a JSONObject in an array, then wraps it with the submission
     * header fields. A key that cannot be put is logged and skipped, and a failure in the header
     * leaves the fields put so far.
     */
    public String maptojson(List<Map<String, Object>> data){
    	JSONArray json = new JSONArray();
    	JSONObject jsonobj = new JSONObject();
    	for (Map<String, Object> map : data) {
    		JSONObject jobj=new JSONObject();
  			for (String key : map.keySet()) {
  				try {
  					jobj.put(key, map.get(key));
  				} catch (JSONException e) {
  					e.printStackTrace();
  				}
  			}
  			json.put(jobj);
  		}
  		try {
  			Long time = 0L;
  			Log.i("eric", "json= "+json.toString().length());	
  			// Type 0 sends the stored arrangement id with IsMoni 0; every other type sends
  			// ArrangeId 0 with IsMoni 1.
  			if(OPlayerApplication.getApplication().getType()==0){
  				jsonobj.put("ArrangeId", OPlayerApplication.getApplication().getArrangeId());
  				jsonobj.put("IsMoni",0);
  			}
  			else{
  				jsonobj.put("ArrangeId", 0);
  				jsonobj.put("IsMoni",1);
  			}
  			if(timeout==1)
  				jsonobj.put("UserTimed",timeout*60);
  			else
  				jsonobj.put("UserTimed",Subtime);
  			jsonobj.put("AnswerCount",answered);
  			jsonobj.put("PaperId",OPlayerApplication.getApplication().getPaperid());
  			jsonobj.put("AnswerList",json);
  		} catch (JSONException e) {
  			e.printStackTrace();
  		}
  		
  		return jsonobj.toString();
          
    }
    /**
     * Called by the countdown when it reaches zero: sets timeout so UserTimed becomes 60, replaces
     * method and param with a submit request and starts a DataTask. It does not go through the
     * two-step confirm of endsubmit.
     */
    public void timeoutsub(){
    	timeout=1;
		Toast.makeText(getApplicationContext(), "已达到考试时间将自动提交!", Toast.LENGTH_SHORT).show();
		this.method="Exam_Submit";
		param=new HashMap<String, Object>();
		param.put("uId", OPlayerApplication.getApplication().getUid());
		param.put("SessionID", OPlayerApplication.getApplication().getSession());
		param.put("answerData", submit());
		param.put("Device", 1);
		DataTask  task= new DataTask();
		task.execute();
        	

    }
	
	/**
	 * Two-step submit keyed on the button label. With no page view yet it just closes; when the
	 * label reads "交卷" (hand in) it shows the grid and relabels to "确定交卷" (confirm); on a second
	 * call types below 2 post the answers, and type 8 shows the local total instead, closing the
	 * screen on OK. Choosing a grid number sets the label back to "交卷".
	 */
	public void endsubmit(View view) {
		if(flipView.getSelectedView()==null )
			finish();
		else{
			EditText edt = (EditText) flipView.getSelectedView().findViewById(flipView.getSelectedItemPosition());
			if(edt!=null){
			edt.setFocusable(false);
			edt.setFocusable(true);
			}
			Log.i("eric",((Button) findViewById(R.id.btn_exit)).getText().toString());
			if (((Button) findViewById(R.id.btn_exit)).getText().toString().equalsIgnoreCase("交卷")) {

				viewnav();
				((Button) findViewById(R.id.btn_exit)).setText("确定交卷");
			} else {
				//答案序列化供提交
				if(OPlayerApplication.getApplication().getType()<2){//非试卷预览提交考试结果
					method="Exam_Submit";
					param=new HashMap<String, Object>();
					param.put("uId", OPlayerApplication.getApplication().getUid());
					param.put("SessionID", OPlayerApplication.getApplication().getSession());
					param.put("answerData", submit());
					param.put("Device", 1);
					DataTask  task= new DataTask();
					task.execute();
				}
				
				if(OPlayerApplication.getApplication().getType() == 8){
					int results=total();
					AlertDialog.Builder dialog=new AlertDialog.Builder(mp);
					dialog.setMessage("得分："+results);
					dialog.setTitle("考试成绩2");
					dialog.setCancelable(false);
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						  dialog.dismiss();
						  mp.finish();
							}
						});
					dialog.create().show();
				}
			}
		}
    }

	/**
	 * Shows a fixed success dialog whose button only closes it.
	 */
	public void restults() {

		new AlertDialog.Builder(FlipHorizontalLayoutActivity.this)
				.setTitle("提交成功").setMessage("你登陆成功了").setPositiveButton("确定", null)
				.show();
	}

	/**
	 * Click entry point for showing the grid.
	 */
	public void navload(View view) {
		viewnav();
	}

	/**
	 * Hides the pages and shows the grid, building the numbered buttons once and recolouring them
	 * on each call. Rows hold five buttons; the outer loop runs size/5 + 1 times but stops when a
	 * row would start past the end, so 10 questions give two rows and stop at i = 2. The button
	 * for the last question gets left gravity and a 250dp row width: with 12 questions, row 2
	 * holds 11 and 12, and with 10 the full second row is fixed the same way.
	 */
	public void viewnav() {
		if (subjects != null) {
			flipView.setVisibility(View.GONE);
			navloading.setVisibility(View.VISIBLE);
			Button buttont=null;
			int length = 45;
			if(this.lbt==null){
				this.lbt = new ArrayList<Button>();
				LinearLayout lay = (LinearLayout) findViewById(R.id.testlinear);
				for (int i = 0; i < (subjects.size() / 5) + 1; i++) {
					LinearLayout linear = new LinearLayout(this);
	                LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param.topMargin = Dp2Px(this,5);
					linear.setLayoutParams(param);
					linear.setOrientation(LinearLayout.HORIZONTAL);
					if((i*5)>=subjects.size())
						break;
					for (int j = 0; j < 5; j++) {
						 buttont = new Button(this);
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(Dp2Px(this,length), Dp2Px(this,length));
						lp1.setMargins(0, 0, 5, 0);
						buttont.setLayoutParams(lp1);
						buttont.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						buttont.setText("" + (((i) * 5) + j + 1));
						buttont.setWidth(20);
						buttont.setHeight(40);
						// The tag holds the zero-based page index while the label is one-based.
						buttont.setTag(((i) * 5) + j);
						buttont.setBackgroundResource(R.drawable.round_button2);
						buttont.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								navloading.setVisibility(View.GONE);
								((Button) findViewById(R.id.btn_exit)).setText("交卷");
								flipView.setVisibility(View.VISIBLE);
								// The tag is stored as an Integer and read back through its string
								// form.
								flipView.setSelection(Integer.parseInt(String.valueOf(v.getTag())));
								EditText edt = (EditText) flipView.getSelectedView().findViewById(flipView.getSelectedItemPosition());
								Log.i("ericnext","count:"+ flipView.getSelectedItemPosition());
								if(edt!=null)
									edt.requestFocus();
								// Sets the header to the type name for types 1 to 5; other types
								// leave the header unchanged.
								switch (subjects.get(flipView.getSelectedItemPosition()).getType()) {
								case 1:
									mp.getchoosetype().setText("单选题");
									break;
								case 2:
									mp.getchoosetype().setText("多选题");
									break;
								case 3:
									mp.getchoosetype().setText("判断题");
									break;
								case 4:
									mp.getchoosetype().setText("填空题");
									break;
								case 5:
									mp.getchoosetype().setText("问答题");
									break;
								}
							}
						});
						lbt.add(buttont);
						if ((((i) * 5) + j + 1) < subjects.size()) {
							linear.addView(buttont);
						} else {//最后一行靠左并固定宽度
							linear.addView(buttont);
							linear.setGravity(Gravity.LEFT);
							param.width = Dp2Px(this,250);
							linear.setLayoutParams(param);
							break;
						}

					
					}
					lay.addView(linear);
				}
			}
			// Recounted each time the grid opens; round_button1 marks answered, round_button2
			// unanswered.
			answered=0;
			for(int i=0;i<subjects.size();i++){ 
				
				SubjectEntity temp = subjects.get(i);			
				// Types below 3 other than 1 count as answered when any option is selected.
				if(temp.getType()<3&&temp.getType()!=1){
	 				boolean selected=false;
	 				for(int j=0;j<temp.getAnswers().size();j++){
	 					if(temp.getAnswers().get(j).isSelected()){
	 						selected=true;
	 						break;
	 					}
	 				}
	 				//写入navgation的状态
	 				if(selected){
						lbt.get(i).setBackgroundResource(R.drawable.round_button1);
						answered++;
	 				}else{
						lbt.get(i).setBackgroundResource(R.drawable.round_button2);
					}
	 				
	 			}else{
	 				// All other types count as answered when the user answer is non-empty and
	 				// holds no underscore.
	 				if(!temp.getuSolution().isEmpty()&&!temp.getuSolution().contains("_")){
	 					answered++;
	 					Log.i("eric", "yes-NO."+(i+1)+"usolution="+temp.getuSolution());							
						lbt.get(i).setBackgroundResource(R.drawable.round_button1);
	 				}else{
	 					Log.i("eric", "NO."+(i+1)+"usolution="+temp.getuSolution());
	 					lbt.get(i).setBackgroundResource(R.drawable.round_button2);
	 				}	 				
	 			}
			}
			TextView vt = (TextView) findViewById(R.id.answerdata);
            // Summary reads "total N questions, M answered".
            vt.setText("共 "+subjects.size()+" 题  已答  "+answered+" 题");
		}
	}

	/**
	 * Sums each question's value when it is right. Types 1, 3 and above 3 compare the stored
	 * answer with the solution ignoring case, with an empty solution never scoring; the rest
	 * compare selected letters with the "|"-stripped solution as check_answer does.
	 */
	public int total() {
		int success=0;
		 for(SubjectEntity temp:subjects)
	 		{
			 Map<String, Object> map = new HashMap<String, Object>();
	 			if(temp.getType()>3||temp.getType()==1||temp.getType()==3){
	 				if(temp.geteSolution().length()>0&&temp.geteSolution().equalsIgnoreCase(temp.getuSolution())){
	 					success+=temp.getValue();	
	 					Log.i("type", temp.geteSolution()+"="+temp.getuSolution()); 
	 				}
	 			}else{
 					String asabc="";
	 				for(int i=0;i<temp.getAnswers().size();i++){
	 					if(temp.getAnswers().get(i).isSelected())
	 						asabc= asabc +abc[i];
	 				}
	 				
	 				if(asabc.length()>0&&temp.geteSolution().length()>0&&temp.geteSolution().replace("|", "").equalsIgnoreCase(asabc)){
	 					success+=temp.getValue();
	 					Log.i("type", temp.geteSolution()+"="+asabc); 	
	 				}
	 			}

	 		}
		 Log.i("test","total="+success);
		 return success;
	}
	/**
	 * Builds one map per question with its ids and the user answer and passes the list to
	 * maptojson; it returns "" while subjects is null. Choice types send the selected letters
	 * joined by "|".
	 */
	public String submit(){
		String jsonstr="";
		List<Map<String, Object>> answer_data = new ArrayList<Map<String, Object>>();
		int success=0;
		if(subjects!=null){
			for(SubjectEntity temp:subjects)
	 		{
	 			Map<String, Object> map = new HashMap<String, Object>();
	 			map.put("QuestionId", temp.geteId());
	 		    map.put("QuestionIndex", temp.getQuestionIndex());
	 		    map.put("QuestionTypeId",temp.getQuestionTypeId());
	 			if(temp.getType()>3||temp.getType()==1||temp.getType()==3){
	 				map.put("UserSolution",temp.getuSolution());
	 				if(temp.geteSolution().equalsIgnoreCase(temp.geteSolution()))
						success+=temp.getValue();
	 			}else{
 					String asabc="";
	 				for(int i=0;i<temp.getAnswers().size();i++){
	 					if(temp.getAnswers().get(i).isSelected())
	 						asabc= asabc +abc[i];
	 				}
	 				if(temp.geteSolution().equalsIgnoreCase(temp.geteSolution()))
						success+=temp.getValue();
	 				String str="";
	 				// Appends each letter and a "|" after all but the last, so "ACD" gives "A|C|D"
	 				// and an empty selection gives "".
	 				for(int i=0;i<asabc.length();i++){
	 					if(i==asabc.length()-1){
	 						str+=asabc.substring(i,i+1);
	 						break;
	 					}
	 					str+=asabc.substring(i,i+1);
	 					str+="|";
	 						
	 				}
	 				map.put("UserSolution", str);
					
	 			}
	 			answer_data.add(map);
	 		}
			jsonstr = maptojson(answer_data);
		}
		return jsonstr;
	}
	/**
	 * Parses the question file from a fixed path; on ParseException it logs and returns whatever
	 * subjects already held.
	 */
	public List<SubjectEntity> fillSubject() {
		Log.i("eric", "fillsubject()");
		try {
			subjects = XmlParser.getSubjects(new File("/sdcard/androidexam/"+this.currentFileName));
			Log.i("eric", "/sdcard/androidexam/"+this.currentFileName);
		} catch (ParseException e) {
			e.printStackTrace();
			Log.i("eric", "redfile error");
		}
		return subjects;
	}

	@Override
	protected void onPause() {
		super.onPause();
		flipView.onPause();
	}
	
	/**
	 * Runs one service call: onPreExecute shows the loading view, doInBackground calls the service
	 * off the main thread, and onPostExecute reads the reply on the main thread.
	 */
	protected class DataTask extends
			AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();
			navloading.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			flipView.setVisibility(View.GONE);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			webquery = new CallWebService();
			String r = webquery.call(method,param);
			
				
			return r;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// an empty reply, or one that is no JSON, is a failed load
			JSONObject resultObj = webquery.getJSONObject(result);
			// The flip view stays hidden and the grid area is shown again after the toast.
			if(resultObj == null){
				Toast.makeText(mp, "无数据返回,网络连接失败", Toast.LENGTH_SHORT).show();
				mLoading.setVisibility(View.GONE);
				navloading.setVisibility(View.VISIBLE);
				return;
			}
			JSONArray resultArray = new JSONArray();
			Log.i("eric","return="+result);
			try {
				// A non-zero Return closes the screen after the "server error" toast.
				if (resultObj.getInt("Return") != 0){
					Toast.makeText(mp, "服务器错误,请联系管理员....", Toast.LENGTH_SHORT).show();
						mp.finish();
						return;
				}else{
					// Submit replies carry ExamScore, shown in a dialog that cannot be cancelled;
					// OK closes the screen. The return skips the adapter rebuild below.
					if(method.equalsIgnoreCase("Exam_Submit")){
						int status=0;
						Log.i("eric-submit",result);
						int results = resultObj.getInt("ExamScore");
						if(status==0){
							AlertDialog.Builder dialog=new AlertDialog.Builder(mp);
							dialog.setMessage("得分："+results);
							dialog.setTitle("考试成绩");
							dialog.setCancelable(false);
							dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								   dialog.dismiss();
								   mp.finish();							   
								}
							});
							dialog.create().show();
					}//Teacher`s examin need result wait!
						else{
							AlertDialog.Builder builder  = new AlertDialog.Builder(mp);
							   builder.setMessage("已成功提交，需要人工评卷，请稍后查询");
							   builder.setTitle("考试成绩");
							   builder.setCancelable(false);
							   builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							      public void onClick(DialogInterface dialog, int which) {
							          dialog.dismiss();
							          mp.finish();
							         }
							      });
							      builder.create().show();
						}
						return; //submit done
					}
					// Paper load: stores a guid, starts the countdown from TotalTime, then
					// flattens each section's Questions into subjects.
					if(method.equalsIgnoreCase("Exam_GetPaper")||method.equalsIgnoreCase("GetExamPaper")||method.equalsIgnoreCase("zxlxGetMNArrangInfo")){
						
						String guid="";
						if(method.equalsIgnoreCase("GetArrangInfo")){
							guid = resultObj.getString("guid");
						}
						OPlayerApplication.getApplication().setGuid(guid);
						time = resultObj.getLong("TotalTime");
						Log.i("eric","考试时间="+String.valueOf(time)); 
						chronometer.initTime(time, 0L);
			   	        chronometer.reStart();
						
						resultArray = resultObj.getJSONArray("ExamInfo");
						String[] es={"a","b","c","d","e","f","g","h"};
						subjects = new ArrayList<SubjectEntity>();
						for(int i=0;i<resultArray.length();i++){
							JSONObject item = resultArray.getJSONObject(i);
							int questiontype = item.getInt("QuestionTypeId");
							// Each question is worth the section score divided by its count in
							// integer division, so 100 over 30 gives 3 and the remainder is lost;
							// a count of 0 throws ArithmeticException, which the JSONException
							// handler does not catch.
							int efraction = item.getInt("QuestionTypeScore")/item.getInt("QuestionTypeCount");
							JSONArray subitem = item.getJSONArray("Questions");
							for(int j=0;j<subitem.length();j++){
								SubjectEntity tempsub = new SubjectEntity();
								JSONObject jsonitem = subitem.getJSONObject(j);
								int type = jsonitem.getInt("QuestionTypeParentId");
								// Questions whose parent type is above 5 are left out, so page
								// numbers count only kept questions.
								if(type>5){
									continue;
								}
								int eId = jsonitem.getInt("QuestionId");
								tempsub.setType(type);
								tempsub.setContent(jsonitem.getString("Question"));							
								tempsub.seteId(eId);
								tempsub.setQuestionIndex(jsonitem.getInt("QuestionIndex"));
								tempsub.setQuestionTypeId(questiontype);
								tempsub.seteSolution(jsonitem.getString("Solution"));
								tempsub.setValue(efraction);
								String eContent = jsonitem.getString("Options");
								// An empty Options string leaves the answer list unset.
								if(eContent.length()>0){
									// Options split on "|"; option k is marked correct when the
									// lowercased solution contains the k-th letter, so solution
									// "A|C" marks options 0 and 2. Options past the eighth get no
									// correct flag.
									String[] astemp = eContent.split("\\|");
									List<AnswerEntity> aelist = new ArrayList<AnswerEntity>();
									Log.i("eric"+tempsub.getQuestionIndex(),eContent+"<->"+"asetmp.length="+astemp.length); 
									for (int k = 0; k < astemp.length; k++) {
										
										String temp=String.valueOf(k);
										
										AnswerEntity aetemp = new AnswerEntity();
										aetemp.setContent(astemp[k]);	
										
										if(es.length>k)
											aetemp.setCorrect(tempsub.geteSolution().toLowerCase().contains(es[k]));
									
										aelist.add(aetemp);										
									}
									tempsub.setAnswers(aelist);
									
								}
								subjects.add(tempsub);							
							}
							
						}
					}
					
					// Record view: same parsing as a paper load plus the section name as title,
					// the stored user answer, a status of 1 when both answers are non-empty and
					// equal ignoring case (else 2), and options pre-selected from the user
					// answer's letters.
					if(method.equalsIgnoreCase("Exam_GetRecordDetail")){
						
						String guid="";
						if(method.equalsIgnoreCase("GetArrangInfo")){
							guid = resultObj.getString("guid");
						}
						OPlayerApplication.getApplication().setGuid(guid);
						
						resultArray = resultObj.getJSONArray("ExamInfo");
						String[] es={"a","b","c","d","e","f","g","h"};
						subjects = new ArrayList<SubjectEntity>();
						for(int i=0;i<resultArray.length();i++){
							JSONObject item = resultArray.getJSONObject(i);
							String typename = item.getString("QuestionTypeName");
							int questiontype = item.getInt("QuestionTypeId");
							int efraction = item.getInt("QuestionTypeScore")/item.getInt("QuestionTypeCount");
							JSONArray subitem = item.getJSONArray("Questions");
							for(int j=0;j<subitem.length();j++){
								SubjectEntity tempsub = new SubjectEntity();
								JSONObject jsonitem = subitem.getJSONObject(j);
								int type = jsonitem.getInt("QuestionTypeParentId");
								if(type>5){
									continue;//skip question types above 5
								}
								int eId = jsonitem.getInt("QuestionId");
								tempsub.setTitle(typename);
								tempsub.setType(type);
								tempsub.setContent(jsonitem.getString("Question"));							
								tempsub.seteId(eId);
								tempsub.setQuestionIndex(jsonitem.getInt("QuestionIndex"));
								tempsub.setQuestionTypeId(questiontype);
								tempsub.seteSolution(jsonitem.getString("Solution"));
								tempsub.setuSolution(jsonitem.getString("UserSolution"));
								if(tempsub.geteSolution().length()>0&&tempsub.getuSolution().length()>0&&tempsub.geteSolution().equalsIgnoreCase(tempsub.getuSolution())){
									tempsub.setStatus(1);
								}else
									tempsub.setStatus(2);
								tempsub.setValue(efraction);
								String eContent = jsonitem.getString("Options");
								if(eContent.length()>0){
									String[] astemp = eContent.split("\\|");
									List<AnswerEntity> aelist = new ArrayList<AnswerEntity>();
									Log.i("eric"+tempsub.getQuestionIndex(),eContent+"<->"+"asetmp.length="+astemp.length); 
									for (int k = 0; k < astemp.length; k++) {
										
										 String temp =String.valueOf(k);
										AnswerEntity aetemp = new AnswerEntity();
										aetemp.setContent(astemp[k]);	
										
										if(es.length>k)
											aetemp.setCorrect(tempsub.geteSolution().toLowerCase().contains(es[k]));
										if(tempsub.getuSolution().length()>0)
												aetemp.setSelected(tempsub.getuSolution().toLowerCase().contains(es[k]));												
										aelist.add(aetemp);										
									}
									tempsub.setAnswers(aelist);
									
								}
								subjects.add(tempsub);										
							}
						}
					}
					// Practice by type: the list is reset only when param's eIndex is "1", so
					// later pages append to it; every question takes its type from the
					// application's stored value.
					if(method.equalsIgnoreCase("zxlxGetExamForTypeAndTX")){
						String[] es={"a","b","c","d","e","f","g","h"};
						if(param.get("eIndex").toString().equalsIgnoreCase("1"))
							subjects = new ArrayList<SubjectEntity>();
						resultArray = resultObj.getJSONArray("ExamInfo");
						for(int j=0;j<resultArray.length();j++){
							SubjectEntity tempsub = new SubjectEntity();
							JSONObject jsonitem = resultArray.getJSONObject(j);
							int eId = jsonitem.getInt("eId");
							tempsub.setType(Integer.valueOf(OPlayerApplication.getApplication().getEcid()));
							tempsub.setContent(jsonitem.getString("eTitle"));
							tempsub.seteId(eId);
							tempsub.seteSolution(jsonitem.getString("eSolution"));
							tempsub.setValue(jsonitem.getInt("eFraction"));
							String eContent = jsonitem.getString("eContent");
							String[] astemp = eContent.split("\\|");
							List<AnswerEntity> aelist = new ArrayList<AnswerEntity>();
							Log.i("eric",astemp.toString()+"<->"+"asetmp.length="+astemp.length); 
							for (int k = 0; k < astemp.length; k++) {
								String temp=String.valueOf(k);
								AnswerEntity aetemp = new AnswerEntity();
								aetemp.setContent(astemp[k]);	
								if(es.length>k)
									aetemp.setCorrect(tempsub.geteSolution().toLowerCase().contains(es[k]));
								aelist.add(aetemp);										
							}
							tempsub.setAnswers(aelist);
							subjects.add(tempsub);
						}//for one sub is end loop
					}

				}
				
			} catch (JSONException e) {
				Toast.makeText(mp, "服务器返回数据有误,请联系管理员....", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				mp.finish();
				return;
			}			
			// A fresh adapter is set on every load path that reaches here, so earlier page state
			// is dropped.
			mLoading.setVisibility(View.GONE);
			flipView.setVisibility(View.VISIBLE);
 			flipView.setAdapter(new TravelAdapter(mp,subjects));
			if(subjects.size()!=0){
				// Header shows the selected page's title; on the record path it is the section
				// name.
				String title = subjects	.get(flipView.getSelectedItemPosition()).getTitle();
				mp.getchoosetype().setText(title);


			}
		}
	}





}
