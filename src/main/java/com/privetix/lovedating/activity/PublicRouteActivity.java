/*
 * Screen for publishing a route: it collects a name, a mode, a date and departure time, free
 * seats, a payment split, a remark and an ordered list of route points. Each point is picked in
 * NewSetupPositonActivity and comes back through onActivityResult. The request code is the id of
 * the row that was tapped, so addPathPoint can find that row again and store the point as the
 * start, the end or a via point. On submit, the name and the points are checked first. The data is
 * then posted to "/SubmitRoute", and it is written to the local "route" table only once the post
 * succeeds.
 */
package com.privetix.lovedating.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.privetix.lovedating.R;
import com.privetix.lovedating.bean.Route;
import com.privetix.lovedating.database.PySQLite;
import com.privetix.lovedating.net.HttpUtil;
import com.privetix.lovedating.util.ToastUtil;
import com.privetix.lovedating.view.PyDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * 发布路线
 */
public class PublicRouteActivity extends Activity implements View.OnClickListener{
	
	private TextView routeMode;
	private TextView startTime;
	private TextView payAA;
	private TextView emptyCount;
	private TextView titleView;
	private TextView titlebar_right;
	private ImageButton backButton;//返回按钮
	private TextView departTime;
	private EditText routeName;
	private EditText remark;
	private Button submitRoute;
	private Button share_to_other;
	private PyDialog dialog;
	private String YMD;
	private String HM;
	private boolean isEdit=false;
	private LinearLayout setup_path_outer;
	/**
	 * The vertical wrapper that holds the via-point rows; new via rows are appended inside it,
	 * between the start row and the end row.
	 */
	private LinearLayout pathPointOuter;
	/**
	 * Route options sent on submit, keyed "routename", "mode", "empty", "pay_aa" and "flag";
	 * initSetup fills in the defaults and the option dialogs overwrite them.
	 */
	private Map<String,String> saveSetup=new HashMap<String,String>();
	private MyApplication app;
	private PySQLite pySqlite;
	private int currEditPathPoint=0;
	private List<String[]> pathStrList;
	
	//错误代码
	private static final int ERROR_NO_FROM_POSITION=101;
	private static final int ERROR_NO_TO_POSITION=102;
	private static final int ERROR_NO_NAME=103;//路线无名称
	private static final int ERROR_NAME_TO_LONG=104;//路线名称太长
	
	//路线点ID
	private static final int PATH_POINT_FROM=1001;//起点
	private static final int PATH_POINT_PATH=1002;//途经点
	private static final int PATH_POINT_TO=1111;//终点
	/**
	 * Via-point results keyed by the id of their row view; getPathPointList sorts the keys to
	 * rebuild the order of the via points.
	 */
	private Map<Integer,String[]> pathPointData=new HashMap();
	/**
	 * Holds the picker's two values, position first and name second; it stays null until a start
	 * is chosen, and submitting is refused while it is null.
	 */
	private String[] fromStrArr;//起点字符串
	private String[] toStrArr;//终点字符串
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initView because initView reads app.sPreferences; initSetup runs
		// last because it reads routeName's text after the views exist.
		super.onCreate(savedInstanceState);
		MyApplication.activityList.add(this);
		setContentView(R.layout.activity_public_route);
		init();
		initView();
		setListener();
		initSetup();
	}

	private void init() {
		app=(MyApplication) getApplication();
		pySqlite=PySQLite.getDbInstance(this);
	}

	private void initView() {
		titlebar_right=(TextView) this.findViewById(R.id.titlebar_right);
		titleView=(TextView) this.findViewById(R.id.titlebar_title);
		// A usertype of 0 switches the titles to the "request" wording; any other value, or the
		// default 1 when the key is missing, keeps the route wording.
		int role = app.sPreferences.getInt("usertype", 1);
		if (role == 0) {
			titlebar_right.setText("相似请求");
			titleView.setText("发布请求");
		} else {
			titlebar_right.setText("相似路线");
			titleView.setText("发布路线");
		}
		backButton=(ImageButton) this.findViewById(R.id.titlebar_back);
		routeName=(EditText) this.findViewById(R.id.edit_route_name);
		routeMode=(TextView) this.findViewById(R.id.edit_route_mode);
		startTime=(TextView) this.findViewById(R.id.edit_start_time);
		emptyCount=(TextView) this.findViewById(R.id.edit_empty);
		departTime=(TextView) this.findViewById(R.id.depart_time);
		payAA=(TextView) this.findViewById(R.id.pay_aa);
		setup_path_outer=(LinearLayout) this.findViewById(R.id.setup_path_outer);
		remark=(EditText) this.findViewById(R.id.edit_remark);
		submitRoute=(Button) this.findViewById(R.id.submit_route);
		share_to_other=(Button) this.findViewById(R.id.share_to_other);
		
		//初始化发布时间
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the +1. The fields are not zero-padded, so 9:05
		// is shown as "9时5分".
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		YMD=year + "年" + month + "月" + day + "日";
		HM=hourOfDay + "时" + minute + "分";
		startTime.setText(YMD);
		departTime.setText(HM);
		
		//初始化路线点
		addPathPointView();
	}
	
	/**
	 * listener
	 */
	private void setListener(){
		share_to_other.setOnClickListener(this);
		backButton.setOnClickListener(this);
		routeMode.setOnClickListener(this);
		startTime.setOnClickListener(this);
		emptyCount.setOnClickListener(this);
		submitRoute.setOnClickListener(this);
		departTime.setOnClickListener(this);
		payAA.setOnClickListener(this);
		routeName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On leaving the name field, the local "route" table is searched for the same
				// name. A match only shows a warning; submitting is not blocked.
				if(!hasFocus){
					String name=routeName.getText().toString();
					Cursor cursor=pySqlite.queryTable(
				            "route",new String[]{"routename"}, "routename=?", new String[]{name}, null, null, null, null);
					if(cursor.getCount()>0){
						ToastUtil.showShortToast(PublicRouteActivity.this, "该路线名称已被使用");
					}
				}
			}
		});
		}
	
	/**
	 * 路线配置类初始化
	 */
	private void initSetup(){
		saveSetup.put("routename", routeName.getText().toString());
		saveSetup.put("mode", "once");
		saveSetup.put("empty", "5+");
		saveSetup.put("pay_aa", "电议");
		saveSetup.put("flag", app.sPreferences.getInt("usertype", 0)+"");
	}
	
	/**
	 * 获取配置信息
	 */
	public Map<String,String> getSetup(){
		return saveSetup;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.titlebar_back:
			this.finish();
			break;
		case R.id.edit_start_time:
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// The month is passed zero-based here because DatePickerDialog expects it that way;
			// onDateSet adds 1 back when building YMD.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dateDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int years,
								int monthOfYear, int dayOfMonth) {
							YMD=years + "年" + (monthOfYear + 1) + "月"
									+ dayOfMonth + "日";
							startTime.setText(YMD);
						}
					}, year, month, day);
			dateDialog.show();
			break;
		case R.id.depart_time:
			calendar =Calendar.getInstance();
			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			TimePickerDialog timeDialog=new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour,
						int minuteOfHour) {
					HM=hour + "时" + minuteOfHour + "分";
					departTime.setText(HM);
				}
			}, hourOfDay, minute, true);
			timeDialog.show();
			break;
		case R.id.pay_aa:
			dialog=new PyDialog(this,R.layout.dialog_blue_route_pay_aa,"支付分摊");
			dialog.show();
			dialog.setItemOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					case R.id.pay_aa_dy:
						setupDate("pay_aa","电议");
						payAA.setText("电议");
						dialog.dismiss();
						break;
					case R.id.pay_ok:
						// The amount is read straight from the dialog's input field; an empty
						// field is stored and shown as an empty string.
						TextView tx=(TextView) dialog.getWindow().findViewById(R.id.input_pay_aa);
						String pay=tx.getText().toString();
						payAA.setText(pay);
						setupDate("pay_aa",pay);
						dialog.dismiss();
						break;
					}
				}
			},R.id.pay_aa_dy,R.id.pay_ok);
			break;
		case R.id.submit_route:
			submitMyRoute();
			break;
		case R.id.edit_empty:
			dialog=new PyDialog(this,R.layout.dialog_blue_empty,"剩余空位");
			dialog.show();
			dialog.setItemOnClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					case R.id.empty_1:
						emptyCount.setText(getResources().getString(R.string.empty_1)+"人");
						setupDate("empty","1");
						dialog.dismiss();
						break;
					case R.id.empty_2:
						emptyCount.setText(getResources().getString(R.string.empty_2)+"人");
						setupDate("empty","2");
						dialog.dismiss();
						break;
					case R.id.empty_3:
						emptyCount.setText(getResources().getString(R.string.empty_3)+"人");
						setupDate("empty","3");
						dialog.dismiss();
						break;
					case R.id.empty_4:
						emptyCount.setText(getResources().getString(R.string.empty_4)+"人");
						setupDate("empty","4");
						dialog.dismiss();
						break;
					case R.id.empty_5:
						emptyCount.setText(getResources().getString(R.string.empty_5)+"人");
						setupDate("empty","5");
						dialog.dismiss();
						break;
					case R.id.empty_6:
						// The last choice shows the resource text without the "人" suffix and
						// stores "5+", which is the same as the default in initSetup.
						emptyCount.setText(getResources().getString(R.string.empty_6));
						setupDate("empty","5+");
						dialog.dismiss();
						break;
					}
				}
			},R.id.empty_1,R.id.empty_2,R.id.empty_3,R.id.empty_4,R.id.empty_5,R.id.empty_6);
			break;
		case R.id.edit_route_mode:
			dialog=new PyDialog(this,R.layout.dialog_blue_route_mode, "路线模式");
			dialog.show();
			dialog.setItemOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					case R.id.route_mode_img_once:
						routeMode.setText(getResources().getString(R.string.once));
						setupDate("mode","once");
						dialog.dismiss();
						break;
					case R.id.route_mode_img_cycle:
						routeMode.setText(getResources().getString(R.string.cycle));
						setupDate("mode","cycle");
						dialog.dismiss();
						break;
					}
				}
			},R.id.route_mode_img_once,R.id.route_mode_img_cycle);
			break;
		}
	}
	/**
	 * Validates the name, then the points, then builds the request and a matching Route object
	 * from the same values. A name must have 1 to 9 characters: length 10 already gives the "too
	 * long" toast.
	 */
	private void submitMyRoute(){
		String name=routeName.getText().toString();
		if(name==null || name.length()<=0){
			errorHandler(ERROR_NO_NAME);		
		}else if(name.length()>=10){
			errorHandler(ERROR_NAME_TO_LONG);
		}else{
			List<String[]> list=getPathPointList();
			// getPathPointList has already shown the toast when it returns null, so nothing else
			// happens here.
			if(list!=null){
				RequestParams params=new RequestParams();
				final Route route=new Route();
				StringBuffer str=new StringBuffer();
				str.append("[");
				// Serialises the points as a bracketed list with single-quoted keys. For two
				// points it gives [{'position':'p1','name':'n1'},{'position':'p2','name':'n2'}],
				// and the closing bracket is added only after the last element.
				for(int i=0;i<list.size();i++){
					if(i==list.size()-1){
						str.append("{'position':'"+list.get(i)[0]+"',");
						str.append("'name':'"+list.get(i)[1]+"'}]");
					}else{
						str.append("{'position':'"+list.get(i)[0]+"',");
						str.append("'name':'"+list.get(i)[1]+"'},");
					}
				}
				MyApplication app = (MyApplication) getApplication();
				String userTel = app.sPreferences.getString("usertel", "");
				params.put("routeName", name);
				route.setRoutename(name);
				params.put("mode", saveSetup.get("mode"));
				route.setMode(saveSetup.get("mode"));
				// The date and time strings are joined directly, for example YMD followed by
				// "9时5分", with no separator.
				params.put("startTime",YMD+HM);
				route.setStarttime(YMD+HM);
				params.put("remark", remark.getText().toString());
				route.setRemark(remark.getText().toString());
				params.put("pathPoint", str.toString());
				route.setRoute(str.toString());
				params.put("userTel", userTel);
				route.setUsertel(userTel);
				// The seat count is sent as the text shown on screen, such as "3人", not as the
				// "empty" value kept in saveSetup.
				params.put("empty",emptyCount.getText().toString());
				route.setEmpty(emptyCount.getText().toString());
				params.put("pay_aa", saveSetup.get("pay_aa"));
				route.setPay_aa(saveSetup.get("pay_aa"));
				params.put("flag",saveSetup.get("flag"));
				// flag comes from the stored usertype in initSetup, so parseInt gets a decimal
				// string.
				route.setFlag(Integer.parseInt(saveSetup.get("flag")));
				final ProgressDialog progressDialog=new ProgressDialog(this);
				progressDialog.setTitle("正在发布");
				progressDialog.show();
				HttpUtil.post("/SubmitRoute", params, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						ToastUtil.showLongToast(PublicRouteActivity.this, "发布成功");
						progressDialog.setTitle("正在保存");
						// The route is stored locally only after the server accepts it; on failure
						// nothing is saved.
						pySqlite.insertTable("route", route.toContentValues());
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						arg3.printStackTrace();
						ToastUtil.showLongToast(PublicRouteActivity.this, "发布失败,请检查网路连接...");
						progressDialog.dismiss();
					}
				});
			}
		}
	}
	
	/**
	 * 添加或者修改路线相关配置信息
	 */
	private void setupDate(String key,String value){
		// Replaces any earlier value for the key, so each key holds one value at a time.
		if(saveSetup.containsKey(key))
			saveSetup.remove(key);
		saveSetup.put(key, value);
	}
	
	/**
	 * 添加空的pathPointView到指定的parentView中
	 */
	private void addPathPointView(final ViewGroup parentView,final int preid){
		LayoutInflater inflater = this.getLayoutInflater();
		final LinearLayout outerView = (LinearLayout) inflater.inflate(
				R.layout.include_path_point, null);
		outerView.setId(preid + 1);
		// The layout's children are used by position: icon at 0, text at 1 and the add button at
		// 2.
		final ImageView icon = (ImageView) outerView.getChildAt(0);
		final ImageButton add = (ImageButton) outerView.getChildAt(2);
		final TextView textView = (TextView) outerView.getChildAt(1);
		// 设置点击监听
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text or the icon opens the picker with the row's own id as the
				// request code; any other click comes from the add button.
				if (v.getId() == R.id.path_edit
						|| v.getId() == R.id.path_icon) {
					Intent intent = new Intent(PublicRouteActivity.this,
							NewSetupPositonActivity.class);
					startActivityForResult(intent, preid + 1);
				} else {
					addPathPointView(parentView, preid + 1);
					// After a new row is added below, this row's add button turns into a delete
					// button, so only the last row in the chain can add.
					modifyPathPointAddBtn(add,outerView);
				}
			}
		};
		textView.setOnClickListener(onClickListener);
		icon.setOnClickListener(onClickListener);
		add.setOnClickListener(onClickListener);
		textView.setText("请点击选择途经点");
		parentView.addView(outerView);
	}
	
	/**
	 * 将原有的add路线点按钮修改为delete按钮
	 * @param deleteBut 需要修改的按钮
	 * @param parentView 需要删除的view
	 */
	private void modifyPathPointAddBtn(ImageButton deleteBut,final ViewGroup parentView){
		deleteBut.setImageResource(R.drawable.delete_icon);
		deleteBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is hidden rather than removed, and its stored via point is dropped, so
				// submit no longer includes it. A row with id 0 has nothing stored, so the map is
				// left alone.
				parentView.setVisibility(View.GONE);
				int id=parentView.getId();
				if(id!=0){
					if(pathPointData.containsKey(id))
						pathPointData.remove(id);
				}
			}
		});
	}
	
	
	/**
	 * 添加默认路线点（起点、途经点、终点）
	 */
	private void addPathPointView(){
		String[] titlStrArr={"请点击选择起点","请点击选择途经点","请点击选择终点"};
		// Builds the rows 1001 to 1003; i - 1001 selects the matching hint text.
		for(int i=1001;i<1004;i++){
			final int pointId=i;
			LayoutInflater inflater=this.getLayoutInflater();
			final LinearLayout outerView=(LinearLayout) inflater.inflate(R.layout.include_path_point, null);
			ImageView icon=(ImageView) outerView.getChildAt(0);
			final ImageButton add=(ImageButton) outerView.getChildAt(2);
			TextView textView=(TextView) outerView.getChildAt(1);
			textView.setText(titlStrArr[i-1001]);
			// 设置点击监听
			View.OnClickListener onClickListener=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PublicRouteActivity.this,NewSetupPositonActivity.class);
					// The end row uses 1111 as its request code and, further down, as its view id,
					// so addPathPoint stores its result in toStrArr.
					if(pointId==1003){
						startActivityForResult(intent, 1111);
					}else
						startActivityForResult(intent, pointId);
				}
			};
			icon.setOnClickListener(onClickListener);
			textView.setOnClickListener(onClickListener);
			// 判断添加的路线点是那一种
			if (i == 1003) {
				icon.setImageResource(R.drawable.pathpoint_to);
				add.setVisibility(View.GONE);
				outerView.setId(1111);
			} else if (i == PATH_POINT_PATH) {
				// Only the middle row is wrapped in its own vertical container, so extra via rows
				// can be added inside it without moving the end row.
				final LinearLayout pathPointOuter = new LinearLayout(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				pathPointOuter.setOrientation(LinearLayout.VERTICAL);
				pathPointOuter.setTag("pathPointOuter");
				pathPointOuter.setLayoutParams(params);
				outerView.setId(i);
				//添加点击监听，添加完全一样的图标添加至路线点数组outer
				add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addPathPointView(pathPointOuter, outerView.getId());
						modifyPathPointAddBtn(add, outerView);
					}
				});
				
				pathPointOuter.addView(outerView);
				setup_path_outer.addView(pathPointOuter);
				this.pathPointOuter=pathPointOuter;
				// The row is already inside the wrapper; adding it to setup_path_outer as well
				// would throw, because a view can have only one parent.
				continue;
			} else {
				icon.setImageResource(R.drawable.pathpoint_from);
				add.setVisibility(View.GONE);
				outerView.setId(i);
			}
			setup_path_outer.addView(outerView);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes any option dialog that is still open when the activity leaves the foreground.
		if(dialog!=null && dialog.isShowing())dialog.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker (NewSetupPositonActivity) returns result code 3 with a "result" string array: index 0 is
		// the position and index 1 the display name. A null position is ignored.
		if(resultCode==3 && data!=null){
			String[] resultStrings=data.getExtras().getStringArray("result");
			if(resultStrings[0]!=null)
				addPathPoint(requestCode,resultStrings);
		}
	}
	
	/**
	 * 添加路线点
	 * @param pathPoint 路线点view的id
	 * @param values 返回的位置信息
	 */
	private void addPathPoint(int pathPoint,String[] values){
		isEdit=true;
		// requestCode equals the id of the tapped row, so the row is found by id and its text is
		// replaced with the returned name, values[1].
		LinearLayout layout=(LinearLayout) setup_path_outer.findViewById(pathPoint);
		TextView textView=(TextView) layout.getChildAt(1);
		textView.setText(values[1]);
		if(pathPoint==1001){
			fromStrArr=values;
		}else if(pathPoint==1111){
			toStrArr=values;
		}else{
			pathPointData.put(pathPoint,values);
		}
	}
	
	/**
	 * 按顺序获取起点、途经点和终点的位置信息
	 * @return 路线点列表，缺少起点或终点时为null
	 */
	private List<String[]> getPathPointList(){
		//关键节点的id，进行排序
		List<Integer> pointList=null;
		// Via-point ids are sorted in ascending order to restore the order in which the rows were
		// added. With no via points the list stays null and the route is just start then end.
		if(pathPointData.size()>0){
			pointList=new ArrayList();
			Set<Integer> keys=pathPointData.keySet();
			for(int k:keys){
				pointList.add(k);
			}
			Collections.sort(pointList);
		}
		List<String[]> list=new ArrayList<String[]>();
		// The start is checked before the end, so only one error toast is shown even when both are
		// missing.
		if(fromStrArr==null){
			errorHandler(ERROR_NO_FROM_POSITION);
			return null;
		}if(toStrArr==null){
			errorHandler(ERROR_NO_TO_POSITION);
			return null;
		}if(fromStrArr!=null && toStrArr!=null){
			list.add(fromStrArr);
			if(pointList!=null){
				for(int i=0;i<pointList.size();i++)
					list.add(pathPointData.get(pointList.get(i)));
			}
			list.add(toStrArr);
		}
		return list;
	}
	
	/**
	 * 错误代码处理
	 */
	private void errorHandler(int errorCode){
		// Maps each error code to one toast; codes not listed here show nothing.
		switch(errorCode){
		case ERROR_NO_FROM_POSITION:
			ToastUtil.showLongToast(this, "请点击选择起始点");
			break;
		case ERROR_NO_TO_POSITION:
			ToastUtil.showLongToast(this, "请点击选择终点");
			break;
		case ERROR_NO_NAME:
			ToastUtil.showLongToast(this, "请输入路线名称");
			break;
		case ERROR_NAME_TO_LONG:
			ToastUtil.showLongToast(this, "路线名称太长");
			break;
		}
	}
}
