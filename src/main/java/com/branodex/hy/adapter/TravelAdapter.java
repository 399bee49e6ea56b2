/*
 * Builds one quiz page per position for a flip-view activity, reading the subject at position
 * modulo the subject list size. getView fills a recycled item layout in one of three ways: type 4
 * turns "___" gaps in the question into tappable blanks that open an input dialog, type 5 adds a
 * multi-line editor, and other types go through createAnswerView to build single-choice,
 * multi-choice or true/false controls. Each control writes the learner's choice back into the
 * shared SubjectEntity list (selected flags, uSolution, button ids), so rebuilding a page shows
 * that state again. A subject's status decides whether its choices stay clickable and whether the
 * reference answer is shown with a right or wrong icon.
 */
package com.branodex.hy.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aphidmobile.utils.AphidLog;
import com.aphidmobile.utils.UI;
import com.branodex.hy.R;
import com.branodex.hy.activity.FlipHorizontalLayoutActivity;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.AnswerEntity;
import com.branodex.hy.bean.SubjectEntity;
import com.branodex.hy.business.CustomLinkMovementMethod;

import java.util.ArrayList;
import java.util.List;

public class TravelAdapter extends BaseAdapter {
	
	
	/**
	 * getView and the single-choice click handler cast this context to
	 * FlipHorizontalLayoutActivity, so the adapter must be created with that activity.
	 */
	private Context mp;
	private List<SubjectEntity> travelData;
	private LayoutInflater inflater;
	
	private boolean hadChosenAnswer = false;						// 是否答过题
	private List<AnswerEntity> currentAnswerGroup = null;			// 答案数据列表
	private int currentSubjectLocation = 0;							// 当前问题的位置
	private boolean isNewSubject = false;							// 是否是新的题目
	private int repeatCount = 1; 									// 重复次数
	/**
	 * Scales by screen density and adds 0.5 before truncating, so the result is rounded; for
	 * example 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	/**
	 * Inverse of Dp2Px with the same rounding; for example 21 px at density 1.5 gives 14 + 0.5,
	 * truncated to 14 dp.
	 */
	public int Px2Dp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}
	
	/**
	 * The choice builders pass texttop and textbottom through Dp2Px, but add iconOffset and
	 * textright to the padding as raw pixels.
	 */
	private int iconOffset = 5;
	private int textright = 5;
	private int texttop = 7;
	private int textbottom = 7;
	/**
	 * Read once from the application at construction; when it is 3, single-choice and true/false
	 * buttons are built unclickable.
	 */
	private int type;
	public TravelAdapter(Context context, List<SubjectEntity> displayData) {
		inflater = LayoutInflater.from(context);
		mp=context;
		travelData = displayData;
		this.type = OPlayerApplication.getApplication().getType();
	}

	
	@Override
	public int getCount() {
		// The subject list is presented repeatCount times; with 3 subjects and repeatCount 2 the
		// adapter reports 6 pages.
		return travelData.size()*repeatCount;
	}
	public int getRepeatCount() {
		return repeatCount;
	}
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the SubjectEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 创建填空题的作答控件
	 */
	private void createblankGroup(LinearLayout ll, List<AnswerEntity> answers,Context context,int ps){
		
		// Each tap clears every selected flag of subject ps and sets only the tapped answer's
		// flag; unlike the other builders it sets no uSolution and assigns no ids.
		final RadioGroup rg=new RadioGroup(context);
		 
		
		for(int i = 0; i < answers.size(); i++){
			final RadioButton aItem = new RadioButton(context);
			
			String answerContent = answers.get(i).getContent();
			
			aItem.setText(answerContent);
			aItem.setTag(i);
			aItem.setButtonDrawable(R.drawable.radio_big);
			aItem.setPadding(iconOffset, texttop, textright, textbottom);		// 调整内容文字距左边的距离
			TableLayout.LayoutParams rl = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
			rl.weight = 1;
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.topMargin = 100;
			llp.leftMargin = 60;
			
			// Answers longer than answerContentMaxLength get the normal font size here; others get
			// the small one.
			int textSize = answers.get(i).getContent().length()>context.getResources().getInteger(R.integer.answerContentMaxLength) ? 
					context.getResources().getInteger(R.integer.answerContentNormalFont) : context.getResources().getInteger(R.integer.answerContentSmallFont);
			aItem.setTextSize(textSize);		// 设置答案字符的字体大小
			aItem.setTextColor(Color.parseColor("#2d2d2b"));
			aItem.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					aItem.setChecked(true);
					hadChosenAnswer = true;
					for(AnswerEntity ae : travelData.get(ps).getAnswers())
						ae.setSelected(false);
					travelData.get(ps).getAnswers().get((Integer) aItem.getTag()).setSelected(true);
					Log.i("eric","setselected="+aItem.getTag()+travelData.get(ps).getAnswers().get((Integer) aItem.getTag()).getContent());
				}
			});
			View view = new View(context);
			view.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1));
			view.setBackgroundColor(Color.GRAY);
			// A gray line goes above the first entry and another below each entry, so every choice
			// is framed by dividers.
			if(i==0){
				View view1 = new View(context);
				view1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1));
				view1.setBackgroundColor(Color.GRAY);
				rg.addView(view1);
			}
			rg.addView(aItem);
			rg.addView(view);
			// Restores a choice made earlier, since the page is rebuilt from the entities every
			// time getView runs.
			if (answers.get(i).isSelected()){
				Log.i("eric","selected="+i+answers.get(i).getContent());
				rg.check(aItem.getId());
			}
		}
		ll.addView(rg);
	}
		
	/**
	 * 创建单选题的作答控件
	 */
	private void createRadioGroup(LinearLayout ll, List<AnswerEntity> answers,Context context,int position){
		Log.i("eric","value"+Dp2Px(context,texttop));
		// tempbutton keeps the created buttons so they can all be locked after the loop, and
		// buttonid is stored on the subject.
		final List<RadioButton> tempbutton=new ArrayList<RadioButton>();
		final List<Integer> buttonid=new ArrayList<Integer>();
		final int ps=position;
		
		final RadioGroup rg=new RadioGroup(context);
		// Answer index i picks the letter prefix, so a subject can have at most as many answers as
		// this array has letters; one more would index past its end.
		final String abc[] = {"A","B","C","D","E","F","G","H","I","J","K","l","M","N","O","P","Q"};
		for(int i = 0; i < answers.size(); i++){
			String answerContent = answers.get(i).getContent();
			final RadioButton aItem = new RadioButton(context);
			aItem.setText(abc[i]+"."+answerContent.trim());
			aItem.setTag(i);
			aItem.setButtonDrawable(R.drawable.radio_big);
			// Fixed ids of 10000 + i let rg.check find the button; multi-choice uses 11000 + i and
			// true/false uses 12000 + i.
			aItem.setId(10000+i);
			buttonid.add(aItem.getId());
			aItem.setPadding(iconOffset+aItem.getPaddingLeft(), Dp2Px(context,texttop), textright, Dp2Px(context,textbottom));		// 调整内容文字距左边的距离
			RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			 rl.topMargin = 25;
			 rl.bottomMargin = 25;
			 aItem.setLayoutParams(rl);
			// Answers shorter than answerContentMaxLength get the normal font size; longer ones
			// get the small one.
			int textSize = answers.get(i).getContent().length()<context.getResources().getInteger(R.integer.answerContentMaxLength)?  
					context.getResources().getInteger(R.integer.answerContentNormalFont) : context.getResources().getInteger(R.integer.answerContentSmallFont);
			aItem.setTextSize(textSize);
			aItem.setTextColor(Color.parseColor("#2d2d2b"));
			aItem.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Clears all flags, checks the tapped button, stores its letter as uSolution,
					// then compares the trimmed eSolution to that letter ignoring case; for
					// example eSolution " b " with the second answer tapped gives uSolution "B", a
					// match, so what = 1 goes to the activity's handler. An empty eSolution always
					// sends 0.
					hadChosenAnswer = true;
					for(AnswerEntity ae : travelData.get(ps).getAnswers())
						ae.setSelected(false);
					aItem.setChecked(true);
					travelData.get(ps).setuSolution(abc[(Integer)aItem.getTag()]);
					travelData.get(ps).getAnswers().get((Integer) aItem.getTag()).setSelected(true);
					Message mt = new Message();
					if(travelData.get(ps).geteSolution().length()>0&&travelData.get(ps).geteSolution().trim().equalsIgnoreCase(travelData.get(ps).getuSolution()))
						mt.what=1;
					else
						mt.what=0;
					((FlipHorizontalLayoutActivity)mp).mHandler.sendMessage(mt);
					Log.i("eric","setselected="+aItem.getTag()+travelData.get(ps).getAnswers().get((Integer) aItem.getTag()).getContent());
				}
			});
			View view = new View(context);
			view.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1));
			view.setBackgroundColor(Color.GRAY);
			if(i==0){
				View view1 = new View(context);
				view1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1));
				view1.setBackgroundColor(Color.GRAY);
				rg.addView(view1);
			}
			rg.addView(aItem);
			rg.addView(view);
			tempbutton.add(aItem);
			// The selected flag from the entity restores an earlier choice when the page is
			// rebuilt.
			if (answers.get(i).isSelected()){
				Log.i("eric","selected="+i+answers.get(i).getContent());
				rg.check(aItem.getId());
			}
			// When the application type is 3, every button is locked as it is built, whatever the
			// subject's status.
			if(type==3)
				aItem.setClickable(false);
		}
		
		travelData.get(ps).setButtonid(buttonid);
		// A status above 0 means the subject has been graded, so its buttons are locked against
		// further change.
		if(travelData.get(ps).getStatus()>0)
			for(RadioButton button:tempbutton)
				button.setClickable(false);
		ll.addView(rg);
	}
	/**
	 * Check boxes go straight into ll instead of a RadioGroup, so several answers can be checked
	 * together.
	 */
	private void createMutilChecked(LinearLayout ll, List<AnswerEntity> answers,Context context,int position){
		final int ps=position;
		final String abc[] = {"A","B","C","D","E","F","G","H","I","J","K","l","M","N","O","P","Q"};
		ll.setOrientation(LinearLayout.VERTICAL);
		List<Integer> buttonid=new ArrayList<Integer>();
		for(int i = 0; i < answers.size(); i++){
			final CheckBox item = new CheckBox(context);
			String answerContent = answers.get(i).getContent();
			item.setText(abc[i]+"."+answerContent.trim());
			item.setTag(i);
			item.setButtonDrawable(R.drawable.checkbox);
			item.setId(11000+i);
			buttonid.add(item.getId());
			item.setPadding(iconOffset+item.getPaddingLeft(), Dp2Px(context,texttop), textright, Dp2Px(context,textbottom));		// 调整内容文字距左边的距离
			RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			 rl.topMargin = 25;
			 rl.bottomMargin = 25;
			 item.setLayoutParams(rl);
			 
			int textSize = answers.get(i).getContent().length()<context.getResources().getInteger(R.integer.answerContentMaxLength)?  
					context.getResources().getInteger(R.integer.answerContentNormalFont) : context.getResources().getInteger(R.integer.answerContentSmallFont);
			item.setTextSize(textSize);
			// The checked state comes back from the entity's selected flag.
			if(answers.get(i).isSelected()){
				item.setChecked(true);
				Log.i("eric","checkboxisselect");
			}
			item.setTextColor(Color.parseColor("#2d2d2b"));
			item.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The CheckBox has already toggled itself before onClick runs, so isChecked is
					// the new state; only the tapped answer's flag is updated. hadChosenAnswer
					// follows the last box tapped, and no uSolution or handler message is
					// produced.
					item.setChecked(item.isChecked());
					hadChosenAnswer = item.isChecked();
					travelData.get(ps).getAnswers().get((Integer) item.getTag()).setSelected(item.isChecked());
					Log.i("eric","setcheckselected="+item.getTag()+travelData.get(ps).getAnswers().get((Integer) item.getTag()).getContent());
				}
			});
			View view = new View(context);
			view.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1));
			view.setBackgroundColor(Color.GRAY);
			if(i==0){
				View view1 = new View(context);
				view1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1));
				view1.setBackgroundColor(Color.GRAY);
				ll.addView(view1);
			}
			ll.addView(item);
			ll.addView(view);
			// Graded subjects (status above 0) get boxes that cannot be clicked.
			if(travelData.get(ps).getStatus()>0){
				Log.i("eric","getstatu="+travelData.get(ps).getStatus());
				item.setClickable(false);
			}
		}
		// Stores the 11000-based ids on the subject, as the other builders do with their own
		// ranges.
		travelData.get(ps).setButtonid(buttonid);
	}
	

	private void createTrueOrFalse(LinearLayout ll, List<AnswerEntity> answers,Context context,int position){
		final int ps=position;
		final List<RadioButton> tempbutton=new ArrayList<RadioButton>();
		List<Integer> buttonid=new ArrayList<Integer>();
		final RadioGroup rg=new RadioGroup(context);
		final String abc[] = {"A","B","C","D","E","F","G","H","I","J","K","l","M","N","O","P","Q"};
		Log.i("eric","判断题org"+answers.size());
		// A true/false subject without answers gets two entries, "正确" and "错误", appended to the
		// list passed in before the buttons are built.
		if(answers.size()==0){
			AnswerEntity tempanswer=new AnswerEntity();
			tempanswer.setContent("正确");
			answers.add(tempanswer);
			
			AnswerEntity tempanswer1=new AnswerEntity();
			tempanswer1.setContent("错误");
			answers.add(tempanswer1);
		}
		Log.i("eric","判断题="+answers.size());
		for(int i = 0; i < answers.size(); i++){
			String answerContent = answers.get(i).getContent();
			final RadioButton aItem = new RadioButton(context);
			// No letter prefix here; the click handler stores the answer's text itself as
			// uSolution.
			aItem.setText(answerContent.trim());
			aItem.setTag(i);
			aItem.setButtonDrawable(R.drawable.radio_big);
			aItem.setId(i+12000);
			buttonid.add(aItem.getId());
			aItem.setPadding(iconOffset+aItem.getPaddingLeft(), Dp2Px(context,texttop), textright, Dp2Px(context,textbottom));		// 调整内容文字距左边的距离
			RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			 rl.topMargin = 25;
			 rl.bottomMargin = 25;
			 aItem.setLayoutParams(rl);
			 int textSize = answers.get(i).getContent().length()<context.getResources().getInteger(R.integer.answerContentMaxLength)?  
						context.getResources().getInteger(R.integer.answerContentNormalFont) : context.getResources().getInteger(R.integer.answerContentSmallFont);
			aItem.setTextSize(textSize);
			 aItem.setTextColor(Color.parseColor("#2d2d2b"));
			aItem.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					hadChosenAnswer = true;
					for(AnswerEntity ae : travelData.get(ps).getAnswers())
						ae.setSelected(false);
					aItem.setChecked(true);
					// uSolution gets the tapped answer's content, for example "正确", which the type
					// 3 check below compares with the button text.
					travelData.get(ps).setuSolution(travelData.get(ps).getAnswers().get((Integer) aItem.getTag()).getContent());
					travelData.get(ps).getAnswers().get((Integer) aItem.getTag()).setSelected(true);
					Log.i("eric","setselected="+aItem.getTag()+travelData.get(ps).getAnswers().get((Integer) aItem.getTag()).getContent());
				}
			});
			View view = new View(context);
			view.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1));
			view.setBackgroundColor(Color.GRAY);
			if(i==0){
				View view1 = new View(context);
				view1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1));
				view1.setBackgroundColor(Color.GRAY);
				rg.addView(view1);
			}
			rg.addView(aItem);
			rg.addView(view);
			tempbutton.add(aItem);
			if (answers.get(i).isSelected()){
				Log.i("eric","selectedtrueorfalse="+i+answers.get(i).getContent());
				rg.check(aItem.getId());
			}
			// With application type 3 the button whose text equals uSolution, ignoring case, is
			// checked, and every button is locked.
			if(type==3){
				if(travelData.get(ps).getuSolution().length()>0&&travelData.get(ps).getuSolution().equalsIgnoreCase(aItem.getText().toString()))
					rg.check(aItem.getId());
				aItem.setClickable(false);
			}
		}
		travelData.get(ps).setButtonid(buttonid);
		// A graded subject is shown with its choices locked, as in createRadioGroup.
		if(travelData.get(ps).getStatus()>0)
			for(RadioButton button:tempbutton)
				button.setClickable(false);
		ll.addView(rg);
	}
   /**
    * Types 1, 2 and 3 map to single choice, multiple choice and true/false; any other value leaves
    * ll empty. The type parameter hides the field of the same name.
    */
   private void createAnswerView(LinearLayout ll, int type, List<AnswerEntity> answers,Context context,int position){
	   switch (type) {
		case 1:
			createRadioGroup(ll, answers, context,position);
			break;
		case 2:
			createMutilChecked(ll, answers, context,position);
			break;
		case 3:
			createTrueOrFalse(ll, answers, context,position);
			break;

		default:
			break;
		}
   }
   
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		int ps = position;
		View layout = convertView;
		// The heading shows the title of the subject selected in the activity's flip view, not the
		// one for the position being built; index is reduced modulo the list size.
		int index = ((FlipHorizontalLayoutActivity)mp).getflip().getSelectedItemPosition();
		Log.i("eric","getselecteditem"+index);
			if(index>=0){
				Log.i("eric","questionid="+travelData.get(index%(travelData.size())).getType());
				String content = travelData.get(index%(travelData.size())).getTitle();
				((FlipHorizontalLayoutActivity)mp).getchoosetype().setText(content);
			}
		Log.i("eric","view="+position%(travelData.size()));
		// Only a missing convertView is inflated; a recycled layout keeps its old children, so
		// each branch below clears answerLayout before adding controls.
		if(convertView == null){
			layout = inflater.inflate(R.layout.processitem, null);
			AphidLog.d("created new view from adapter: %d", position);
		}
		
		final TextView textView03 = UI.findViewById(layout, R.id.subjectContent);
		SubjectEntity data = travelData.get(position%(travelData.size()));
		if(data.getType() == 4){
			
			
			
			// The -1 limit keeps empty trailing pieces, so "A___B___" gives ["A", "B", ""] and two
			// blanks; each gap lies between two pieces.
			String []test=data.getContent().split("___",-1);
			
			// 至少保留一个填空位置
			int tlength = test.length < 2 ? 2 : test.length;
			// temp holds one display string per blank and has at least one entry; content without
			// "___" gives one piece and one entry, but the loop below then adds no blank.
			final String [] temp=new String[tlength-1];
			for(int tempIndex=0;tempIndex<temp.length;tempIndex++)
				temp[tempIndex]="_____";
			Log.i("eric-esolutiontest",test[0].toString()+"length="+test.length);
			Log.i("eric-esolutiontemp",temp[0].toString()+"length="+temp.length);
			// Saved blank answers are joined by semicolons, so "x;y" fills temp[0] = "x" and
			// temp[1] = "y"; a saved value with more parts than temp has entries would index past
			// its end.
			if(!data.getuSolution().isEmpty()){
				String usolution[]=data.getuSolution().split(";", -1);
				for(int uIndex=0;uIndex<usolution.length;uIndex++)
					temp[uIndex]=usolution[uIndex];
				Log.i("eric-usolution",temp[0].toString());
			}
			textView03.setTextSize(22);
			textView03.setText(AphidLog.format("%d. %s", position+1,test[0]));
			
			int mdex=0;
			Log.i("erictest[0]",test[0]);
			
			// Rebuilds the question as the first piece followed, for each gap, by a clickable
			// blank and the next piece of text.
			for(int testdex=1;testdex<test.length;testdex++){				
				SpannableString spStr = new SpannableString(temp[mdex]);
				final int tempmdex=mdex;
				ClickableSpan clickSpan = new CustomizedClickableSpan(temp[mdex],tempmdex,test,temp,position,textView03);
				// The gray background marks the blank, and the clickable span opens the dialog
				// that fills it.
				spStr.setSpan(new BackgroundColorSpan(Color.GRAY), 0, temp[mdex].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spStr.setSpan(clickSpan, 0, temp[mdex].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				
				mdex++;			
				textView03.append(spStr);
				
				// ==""  是检查引用常量是否相等    .equal 是检查值是否相等
				if(test[testdex]=="" || test[testdex].isEmpty())
					test[testdex]=" ";
				Log.i("erictesti","test"+testdex+"="+test[testdex]);
				textView03.append(test[testdex]);
			}
			// CustomLinkMovementMethod is set so taps on the clickable spans reach their onClick.
			textView03.setMovementMethod(new CustomLinkMovementMethod());
			TextView answerTitle = UI.findViewById(layout, R.id.answerTitle);
			
			answerTitle.setText("提醒：点击下划线，可输入答案");
			LinearLayout ll = UI.findViewById(layout, R.id.answerLayout);
			// Fill-in subjects have no choice controls, so the answer area is only emptied.
			ll.removeAllViews();
		}else if(data.getType() == 5){
			TextView answerTitle = UI.findViewById(layout, R.id.answerTitle);
			answerTitle.setText("答：");
			answerTitle.setTextSize(20);
			UI.<TextView>findViewById(layout, R.id.subjectContent).setTextSize(22);
			UI.<TextView>findViewById(layout, R.id.subjectContent).setText(AphidLog.format("%d. %s", position+1, data.getContent()));
			LinearLayout ll = UI.findViewById(layout, R.id.answerLayout);
			ll.removeAllViews();
			// A new editor is created on each getView call, with its id set to the position and
			// its text taken from uSolution.
			EditText editor = new EditText(mp);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			editor.setLayoutParams(params);
			editor.setTextSize(22);
			editor.setGravity(Gravity.TOP | Gravity.LEFT);
			editor.setBackgroundColor(Color.WHITE);
			editor.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			editor.setTextColor(Color.BLACK);
			editor.setFocusableInTouchMode(true);
			editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
					| InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editor.setMaxLines(Integer.MAX_VALUE);
			editor.setHorizontallyScrolling(false);
			editor.setTransformationMethod(null);
			editor.setId(position);
			
			if(!data.getuSolution().isEmpty()){
				editor.setText(data.getuSolution());
			}
			// The editor-action listener only logs and returns false, so the keyboard's default
			// action still happens.
			editor.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				@SuppressLint("NewApi")
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					Log.i("eric","ime-finsh"+v.getText().toString());
					return false;
				}
				
			});
			// On every focus gain or loss the current text is copied into uSolution, which is how
			// typed answers are kept across page rebuilds.
			editor.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Log.i("eric","focus-finsh:"+ps+"="+editor.getText().toString());
					travelData.get(ps%travelData.size()).setuSolution(editor.getText().toString());
				}		
			});
			ll.addView(editor);
		}else{		// 单选 多选 判断 模式
			UI.<TextView>findViewById(layout, R.id.subjectContent).setTextSize(20);
			UI.<TextView>findViewById(layout, R.id.subjectContent).setText(AphidLog.format("%d. %s", position+1, data.getContent()));
			LinearLayout ll = UI.findViewById(layout, R.id.answerLayout);
			ll.removeAllViews();
			
				// Records which subject's choices are being built and resets the answered flag
				// before the controls are created.
				currentSubjectLocation = position;
				hadChosenAnswer = false;
				isNewSubject = true;
				currentAnswerGroup = data.getAnswers();
				((TextView) UI.findViewById(layout, R.id.answerTitle)).setText("");
				// Controls are built with the inflater's context, while dialogs and editors
				// elsewhere use mp.
				createAnswerView(ll, data.getType(), data.getAnswers(), inflater.getContext(), position);
		}
		
		
		TextView answerInfo = UI.findViewById(layout, R.id.answertxt);
		
		// The reference answer text is always set; status decides whether it is shown.
		answerInfo.setText("参考答案："+data.geteSolution());
		// Status 0 hides the answer but keeps its space; 1 shows it with the correct icon and 2
		// with the wrong icon. Other values leave the visibility and icon of the recycled view.
		switch(data.getStatus()){
		case 0:
			answerInfo.setVisibility(View.INVISIBLE);
			break;
			
		case 1:
			answerInfo.setVisibility(View.VISIBLE);
			Drawable correctRightDrawable = mp.getResources().getDrawable(R.drawable.correct_answer_pto);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first.
			correctRightDrawable.setBounds(0, 0,correctRightDrawable.getMinimumWidth(),correctRightDrawable.getMinimumHeight());
			answerInfo.setCompoundDrawables(null,null, correctRightDrawable,null);
			break;
			
		case 2:
			answerInfo.setVisibility(View.VISIBLE);
			Drawable wrongWrongDrawable = mp.getResources().getDrawable(R.drawable.wrong_answer_pto);
			wrongWrongDrawable.setBounds(0, 0,wrongWrongDrawable.getMinimumWidth(),wrongWrongDrawable.getMinimumHeight());
			answerInfo.setCompoundDrawables(null,null,wrongWrongDrawable,null);
			break;
		}
		return layout;
	}
	/**
	 * One span per blank; it shares the test pieces and temp answer array with getView and with
	 * the other spans, so a change to temp shows in every later rebuild.
	 */
	private class CustomizedClickableSpan extends ClickableSpan { 

		String text;
		int dex=0;
		String [] test;
		final int ps;
		String [] temp;
		String answer;
		String esou="";
		TextView tv;
		
		public CustomizedClickableSpan(String t,int mdex,String []arr,String []tempX,int i,TextView v){ 
			text=t;
			dex=mdex;
			test=arr;
			temp=tempX;
			ps=i;
			tv=v;
		}         
		@Override      
		public void updateDrawState(TextPaint ds) {         
			// Blank text is drawn red at full opacity.
			ds.setColor(Color.RED);         
			ds.setAlpha(255);     
       }          
		@Override        
		
		public void onClick(View widget) {   
			Log.i("eric-onclick","onclick-temp.length="+temp.length+"--test.length="+test.length);
			final EditText inputServer = new EditText(mp);   
			// Unfilled blanks hold "_____" or similar, so only text not ending in "_" is put in
			// the dialog as a starting value.
			if(!text.endsWith("_"))
				inputServer.setText(text);
		
			AlertDialog.Builder builder = new AlertDialog.Builder(mp);   
			builder.setTitle("请输入填空" + (dex+1) + "答案").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setNegativeButton("Cancel", null);   
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {     

		@Override      
			public void onClick(DialogInterface dialog, int which) {
				 answer=inputServer.getText().toString();
				 // Empty input is ignored and the blank keeps its current text.
				 if(!answer.isEmpty()){
					
					 // Semicolons separate blank answers in uSolution, so any typed semicolon is
					 // turned into a comma to keep the count of parts right.
					 if(answer.contains(";")){
							Toast.makeText(mp, answer+"--包含的分号，将被替换为逗号", Toast.LENGTH_SHORT).show();
							answer=answer.replace(';', ',');
					 }
						
					 // The whole question is rebuilt from test and temp, with new spans for every
					 // blank, so the edited blank's span carries its new text.
					 tv.setText(AphidLog.format("%d. %s", ps+1, test[0]));
					 int sdex=0;
					 for(int i=1;i<test.length;i++){ 
						 	if(sdex==dex){
						 		temp[sdex]=answer;
						 	}
							SpannableString spStr = new SpannableString(temp[sdex]);        
							CustomizedClickableSpan clickSpan = new CustomizedClickableSpan(temp[sdex],sdex,test,temp,ps,tv);
							
							spStr.setSpan(new ForegroundColorSpan(Color.RED), 0, temp[sdex].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spStr.setSpan(new BackgroundColorSpan(Color.GRAY), 0, temp[sdex].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spStr.setSpan(clickSpan, 0, temp[sdex].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							sdex++;
							
							tv.append(spStr);
							Log.i("eric","textview.append");
							tv.append(test[i]);
					 }
					 // Joins every blank with a leading semicolon, then strips the first; temp
					 // ["Paris", "_____"] becomes "Paris;_____", keeping placeholders so positions
					 // match on reload.
					 for(int j=0;j<temp.length;j++){
						 esou+=";"+temp[j];
					 }
					tv.setMovementMethod(new CustomLinkMovementMethod());	
					esou=esou.substring(1);
					travelData.get(ps%travelData.size()).setuSolution(esou);
					
					
					Log.i("setuso",esou+"--dex="+dex);
				 }
			}
		         
		});          
			builder.show();
			
			
	} 
} 

	/**
	 * Removes a subject only while more than one remains, so getView never reduces a position
	 * modulo an empty list size; the adapter is not notified here.
	 */
	public void removeData(int index){
		if(travelData.size()>1)
			travelData.remove(index);
	}
}
