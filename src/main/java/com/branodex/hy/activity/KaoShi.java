/*
 * Sets up the paper screen on the layout and fields of FlipHorizontalLayoutActivity and requests
 * the paper with Exam_GetPaper through its DataTask. The arguments depend on the application's
 * type. Type 0 sends the paper id under arrangeId, plus an ip value. Type 1 sends orgId and
 * paperId, with arrangeId and trainArrangeId as 0. Type 3 sends the same as type 1 and also hides
 * the jiaojuan button and the testtime view and shows the check_answer view. Any other type sends
 * only uId and SessionID.
 */
package com.branodex.hy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;
import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;

import java.util.HashMap;

public class KaoShi extends FlipHorizontalLayoutActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void init()
	{
		setContentView(R.layout.xml_layout);
		jiaojuan=(Button) findViewById(R.id.btn_exit);
		fillHeader();
		flipView = (FlipViewController) findViewById(R.id.flipView);
		type=(TextView) findViewById(R.id.choose_type);
		mLoading=findViewById(R.id.loading);
		navloading=findViewById(R.id.loadnav);
		// A new map, so no arguments from an earlier init are sent.
		param=new HashMap<String, Object>();
		method="Exam_GetPaper";
		
		if(OPlayerApplication.getApplication().getType()==0)
		{
		    param.put("arrangeId",OPlayerApplication.getApplication().getPaperid());
			param.put("ip", "192.168.1.168");
		}
		else
			if(OPlayerApplication.getApplication().getType()==1)
			{
				param.put("orgId",OPlayerApplication.getApplication().getOrid());
				param.put("arrangeId", 0);
				param.put("paperId",OPlayerApplication.getApplication().getPaperid());
				param.put("trainArrangeId", 0);
			}
			else
				if(OPlayerApplication.getApplication().getType()==3)
				{
					jiaojuan.setVisibility(View.INVISIBLE);
					View testtime=findViewById(R.id.testtime);
					testtime.setVisibility(View.GONE);
					View answer=findViewById(R.id.check_answer);
					answer.setVisibility(View.VISIBLE);
					param.put("orgId",OPlayerApplication.getApplication().getOrid());
					param.put("arrangeId", 0);
					param.put("paperId",OPlayerApplication.getApplication().getPaperid());
					param.put("trainArrangeId", 0);
				}
		// Added for every type, after the type-specific keys.
		param.put("uId",OPlayerApplication.getApplication().getUid());
		param.put("SessionID",OPlayerApplication.getApplication().getSession());	
		DataTask task=new DataTask();
		task.execute();
	}
}
