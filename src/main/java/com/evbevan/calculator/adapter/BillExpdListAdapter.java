/*
 * Backs an Android ExpandableListView of bills: each group is a label from groupList, and the
 * child list at the same index holds that group's bills followed by one summary entity carrying
 * the totals. The string set through setWhat selects the view mode. In "今天" mode the summary row
 * shows only a wave image. In every other mode the summary row lists the totals, and the four
 * period modes "本周", "本月", "本季" and "本年" also show them in the group header while it is collapsed.
 * Both view methods reuse recycled rows through holders kept in the view tag, so each call resets
 * the visibilities it depends on.
 */
package com.evbevan.calculator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.utils.PxdpExchange;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class BillExpdListAdapter extends BaseExpandableListAdapter{
	/**
	 * View mode string compared in getGroupView and getChildView; getGroupView tolerates null, but
	 * getChildView calls What.equals directly, so it must be set before child rows are drawn.
	 */
	private String What;
	private Context context;
	/**
	 * Group labels; index i must line up with childList index i, since getGroupView reads both at
	 * the same position.
	 */
	private List<String> groupList; //组列表
	/**
	 * Per-group bills; the last entry of every inner list is treated as the summary entity, so an
	 * inner list must not be empty when its group is drawn or expanded.
	 */
	private List<List<BillEntity>> childList;  //子项列表
	/**
	 * Kind codes compared against BillEntity.getKind(). Negative codes are shown as outgoing with
	 * R.string.zhichu, positive ones as incoming with R.string.shouru, and 0 as a transfer between
	 * two accounts.
	 */
	private static final int KIND_EXPENSES = -1;//支出
	private static final int KIND_INCOME = 1;//收入
	private static final int KIND_BORROW_IN = 2;//借入
	private static final int KIND_PAY_DEBT = -3;//还债
	private static final int KIND_BORROW_OUT = -2;//借出
	private static final int KIND_COLLECT = 3;//收债
	private static final int KIND_TRANSFER = 0;//转账
	
	
	public void setWhat(String what)
	{
		this.What=what;
	}
	
	public String getWhat()
	{
		return What;
	}
	
	public  BillExpdListAdapter(Context context){
		this.context = context;
	}
	/**
	 * Stored by reference and nothing here calls notifyDataSetChanged, so a caller replacing
	 * either list after the adapter is attached must trigger that itself.
	 */
	public void setGroupList(List<String> groupList) {
		this.groupList = groupList;
	}
	public void setChildList(List<List<BillEntity>> childList) {
		this.childList = childList;
	}
	/**
	 * <b>描述：</b><br> 计算组数目
	 *
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public int getGroupCount() {
		return groupList.size();
	}
	/**
	 * <b>描述：</b><br> 计算子项数目
	 *
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// The count includes the trailing summary entity, so a group with two bills reports three
		// children.
		return childList.get(groupPosition).size();
	}
	/**
	 * <b>描述：</b><br> 获取组项
	 *
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}
	/**
	 * <b>描述：</b><br> 获取子项
	 *
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}
	/**
	 * <b>描述：</b><br> 获取组唯一id
	 *
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; since hasStableIds returns true, the list ties identity to
		// position rather than to a particular bill.
		return groupPosition;
	}
	/**
	 * <b>描述：</b><br> 获取组列表中的子项id
	 *
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	/**
	 * <b>描述：</b><br> id是否稳定
	 *
	 * @see android.widget.ExpandableListAdapter#hasStableIds()
	 * @return boolean 
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}
	/**
	 * <b>描述：</b><br> 组视图，按周、月、季、年查看时显示该组的汇总
	 *
	 * @see android.widget.BaseExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;
		GroupHolder holder = null; 
		// Views are inflated and looked up only for a fresh row; a recycled row brings its
		// GroupHolder back from the tag.
		if(convertView == null){
			view = LayoutInflater.from(context).inflate(R.layout.bill_detail_group,null);
			holder = new GroupHolder();
			holder.txtCode = (TextView) view.findViewById(R.id.CODE);
			holder.bill_sum_holder_grp = view.findViewById(R.id.bill_sum_holder_grp);
			holder.tv_Zhichu_grp = (TextView) view.findViewById(R.id.SumZhichu_grp);
			holder.tv_Shouru_grp = (TextView) view.findViewById(R.id.SumShouru_grp);
			holder.tv_Jieyu_grp = (TextView) view.findViewById(R.id.SumJieyu_grp);
			holder.iv_angle = (ImageView) view.findViewById(R.id.IV_ANGLE);
			holder.dividor_group = view.findViewById(R.id.dividor_group);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (GroupHolder) view.getTag();
		}
		holder.txtCode.setText(groupList.get(groupPosition));
		// Only the four period modes show the arrow and the header totals; any other value, null
		// included, goes to the else branch, which hides both so recycled headers don't keep them.
		if(What!=null&&(What.equals("本周")||What.equals("本月")||What.equals("本年")||What.equals("本季")))
		{
			holder.iv_angle.setVisibility(View.VISIBLE);
			List<BillEntity> bill=childList.get(groupPosition);
			// The summary entity is the last child: for a list [bill, bill, sum], bill.size()-1 is
			// 2.
			BillEntity billEntity=bill.get(bill.size()-1);//每个group末项为Sum值的实体
			// Rounds to at most two decimals with Locale.US symbols, so the separator is always
			// '.', which the later indexOf(".") relies on. The result is parsed back to Double, so
			// 12.345 becomes 12.35 and 12 prints as "12.0".
			DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));  
			Double zhichu=Double.valueOf(df.format(Double.valueOf(billEntity.getZhichu())));
			Double shouru=Double.valueOf(df.format(Double.valueOf(billEntity.getShouru())));
			Double jieyu=Double.valueOf(df.format(Double.valueOf(billEntity.getJieyu())));
			ForegroundColorSpan valueSpan = new ForegroundColorSpan(Color.parseColor("#585858"));
			ForegroundColorSpan descSpan = new ForegroundColorSpan(Color.parseColor("#9d9f9d"));
			String Zhichu=new String("支出:"+"￥"+zhichu);
			// Span layout on, for example, "支出:￥12.35". Indices 0-1 are the label (11dp, first
			// colour), and the colon at 2 gets no span. From index 3 on, "￥" and the integer part
			// are 14dp in the second colour. After the '.' at index 6 the decimals shrink to
			// 12.5dp, and the '.' itself gets no size span. The else branch covers text with no
			// '.'.
			int point = Zhichu.indexOf(".");
			SpannableString spanZhichu = new SpannableString(Zhichu);
			spanZhichu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 11)), 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if(point>0)
			{
				spanZhichu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 14)), 3, point,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanZhichu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 12.5f)), point+1, Zhichu.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//小数部分字号较小
			}
			else
			{
				spanZhichu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 14)), 3, Zhichu.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			spanZhichu.setSpan(valueSpan, 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			spanZhichu.setSpan(descSpan, 3, Zhichu.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_Zhichu_grp.setText(spanZhichu); 
			
			// Same layout as the expense line, using its own point1 index.
			String Shouru=new String("收入:"+"￥"+shouru);
			int point1 = Shouru.indexOf(".");
			SpannableString spanShouru = new SpannableString(Shouru);
			spanShouru.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 11)), 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if(point1>0)
			{
				spanShouru.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 14)), 3, point1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanShouru.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 12.5f)), point1+1, Shouru.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//小数部分字号较小
			}
			else
			{
				spanShouru.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 14)), 3, Shouru.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			spanShouru.setSpan(valueSpan, 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			spanShouru.setSpan(descSpan, 3, Shouru.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_Shouru_grp.setText(spanShouru); 
			
			// This label has five characters. The spans 0-4 cover the first four, the colon at
			// index 4 is skipped, and from 5 on "￥" and the balance are drawn larger: 20dp, then
			// 18dp after the '.', in a separate colour.
			String Jieyu=new String("本日结余:"+"￥"+jieyu);
			int point3 = Jieyu.indexOf(".");
			SpannableString spanJieyu = new SpannableString(Jieyu);
			if(point3<0)
			{
				spanJieyu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 17.5f)), 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanJieyu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 20)), 5, Jieyu.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else
			{
				spanJieyu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 17.5f)), 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanJieyu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 20)), 5, point3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanJieyu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 18)), point3+1, Jieyu.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} 
			ForegroundColorSpan valueSpan2 = new ForegroundColorSpan(Color.parseColor("#585858"));
			ForegroundColorSpan descSpan2 = new ForegroundColorSpan(Color.parseColor("#ff0000"));
			spanJieyu.setSpan(valueSpan2, 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			spanJieyu.setSpan(descSpan2, 5, Jieyu.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_Jieyu_grp.setText(spanJieyu); 
	  
		// Header totals appear only while the group is collapsed; once expanded they are hidden
		// because the summary child row, which lists the same totals, becomes visible.
		if(isExpanded)
		   holder.bill_sum_holder_grp.setVisibility(View.GONE);
		else{
			holder.bill_sum_holder_grp.setVisibility(View.VISIBLE);
		}}
		else
		{
			holder.bill_sum_holder_grp.setVisibility(View.GONE);
			holder.iv_angle.setVisibility(View.GONE);
		}
		return view;
	}
	/**
	 * <b>描述：</b><br> 子项视图，组内末项显示汇总
	 *
	 * @see android.widget.BaseExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		ItemHolder holder = null; 
		if(convertView == null){
			// Fresh rows inflate the item layout once; the typeface from App is applied only here
			// and stays on recycled rows.
			view = LayoutInflater.from(context).inflate(R.layout.bill_detail_item,null);
			holder = new ItemHolder();
			holder.bill_detal_holder = (LinearLayout) view.findViewById(R.id.bill_detal_holder);
			holder.iv_BillIcon = (ImageView) view.findViewById(R.id.BillIcon);
			holder.tv_BillName = (TextView) view.findViewById(R.id.BillName);
			holder.tv_BillKind = (TextView) view.findViewById(R.id.BillKind);
				holder.tv_BillValue = (TextView) view.findViewById(R.id.BillValue);
				holder.tv_BillValue.setTypeface(App.getInstance().jz_value_keyboard);
				holder.bill_sum_holder = (RelativeLayout) view.findViewById(R.id.bill_sum_holder);
			holder.tv_Zhichu = (TextView) view.findViewById(R.id.SumZhichu);
			holder.tv_Shouru = (TextView) view.findViewById(R.id.SumShouru);
			holder.tv_Jieyu = (TextView) view.findViewById(R.id.SumJieyu);
			holder.iv_itemWave = (ImageView) view.findViewById(R.id.iv_itemWave);
			holder.v_itemDividor=view.findViewById(R.id.v_itemDividor);
			holder.ll_icon_bg = view.findViewById(R.id.ll_icon_bg);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (ItemHolder) view.getTag();
		}

		// Every toggled view is reset first, since a recycled row may have been a bill row or a
		// summary row before; a null entity leaves the row showing only the divider.
		holder.bill_sum_holder.setVisibility(View.GONE);
		holder.bill_detal_holder.setVisibility(View.GONE);
		holder.iv_itemWave.setVisibility(View.GONE);
		holder.v_itemDividor.setVisibility(View.VISIBLE);
		final BillEntity billEntity=childList.get(groupPosition).get(childPosition);
		if(billEntity!=null){
			
			// Every position except the last is a real bill; the last is the summary entity.
			if (childPosition!=childList.get(groupPosition).size()-1)//如果不是此Group的最后一项
			{
				// In "今天" mode the last real bill (size()-2) drops its divider, because the
				// summary row below shows the wave image instead.
				if(childPosition==childList.get(groupPosition).size()-2&&What.equals("今天"))
					holder.v_itemDividor.setVisibility(View.GONE);
				holder.bill_detal_holder.setVisibility(View.VISIBLE);
				holder.tv_BillName.setText(billEntity.getCategory());//账单标题
				// Outgoing kinds share the expense label and incoming kinds share the income
				// label, while a transfer shows its from and to accounts instead.
				if(billEntity.getKind()==KIND_EXPENSES||billEntity.getKind()==KIND_BORROW_OUT||billEntity.getKind()==KIND_PAY_DEBT){//支出，借款，还债
					
					//支出不要一级标题，直接显示支出
					holder.tv_BillKind.setText(context.getResources().getText(R.string.zhichu).toString());
					
				}
				else if(billEntity.getKind()==KIND_INCOME||billEntity.getKind()==KIND_BORROW_IN||billEntity.getKind()==KIND_COLLECT){//收入，欠债，收债
					holder.tv_BillKind.setText(context.getResources().getText(R.string.shouru).toString());
					
				}
				else if(billEntity.getKind()==KIND_TRANSFER){
					holder.tv_BillKind.setText(billEntity.getFrom()+"->"+billEntity.getTo());

				}
					
				//金额格式化。保证“.”后面两位数字，甚至是0.
				double value = billEntity.getValue();
				DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));  
				// Rounds to two decimals, then splits the value into parts. For example, with
				// -12.3 the integer part is -12. Math.round(-1230.0)%100 gives -30, which is made
				// positive to 30, so the text becomes "￥-12" followed by ".30".
				double currect_value = Double.valueOf(df.format(value)); 
				int iPart = (int)currect_value;
				int fPart = (int)Math.round(currect_value*100)%100;
				if (fPart<0) {
					fPart = 0-fPart;
				}
				String sPart = "<font color=\"#333333\">￥"+iPart+"</font>";
				// fPart below 10 is padded with one zero, so 5.05 gives ".05"; an fPart of 0 is
				// replaced with ".00".
				String sfPart = "<font color=\"#a1a19f\">."+(fPart<10?"0":"")+fPart+"</font>";
				if (fPart==0) {
					sfPart = "<font color=\"#a1a19f\">.00</font>";
				}
				// Html.fromHtml turns the font tags into two colours: one for "￥" and the integer
				// part, another for the decimals.
				holder.tv_BillValue.setText(Html.fromHtml(sPart+sfPart));

				// The icon resource is looked up through App from the entity's icon key.
				holder.iv_BillIcon.setImageResource(App.getInstance().getIcon(billEntity.getCategoryIIIcon()));
			}else {//列出直至TODAY的总和
				// Summary row: "今天" mode hides the divider and shows only the wave image, while
				// other modes show the three totals.
				if(What.equals("今天"))
				{
					holder.v_itemDividor.setVisibility(View.GONE);
					holder.iv_itemWave.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.bill_sum_holder.setVisibility(View.VISIBLE);
					ForegroundColorSpan valueSpan = new ForegroundColorSpan(Color.parseColor("#585858"));
					ForegroundColorSpan descSpan = new ForegroundColorSpan(Color.parseColor("#9d9f9d"));
					// Unlike getGroupView, these totals are concatenated as the entity returns
					// them, without "#.##" rounding; the span indices follow the same layout as in
					// the header.
					String Zhichu=new String("支出:"+"￥"+billEntity.getZhichu());
					int point = Zhichu.indexOf(".");
					SpannableString spanZhichu = new SpannableString(Zhichu);
					spanZhichu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 11)), 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if(point>0)
					{
						spanZhichu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 14)), 3, point,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spanZhichu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 12.5f)), point+1, Zhichu.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//小数部分字号较小
					}
					else
					{
						spanZhichu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 14)), 3, Zhichu.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					spanZhichu.setSpan(valueSpan, 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					spanZhichu.setSpan(descSpan, 3, Zhichu.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tv_Zhichu.setText(spanZhichu); 
					
					String Shouru=new String("收入:"+"￥"+billEntity.getShouru());
					int point1 = Shouru.indexOf(".");
					SpannableString spanShouru = new SpannableString(Shouru);
					spanShouru.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 11)), 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if(point1>0)
					{
						spanShouru.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 14)), 3, point1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spanShouru.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 12.5f)), point1+1, Shouru.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//小数部分字号较小
					}
					else
					{
						spanShouru.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 14)), 3, Shouru.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					spanShouru.setSpan(valueSpan, 0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					spanShouru.setSpan(descSpan, 3, Shouru.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tv_Shouru.setText(spanShouru); 
					
					// Same five-character label layout as the header balance: label spans 0-4,
					// value from 5.
					String Jieyu=new String("本日结余:"+"￥"+billEntity.getJieyu());
					int point3 = Jieyu.indexOf(".");
					SpannableString spanJieyu = new SpannableString(Jieyu);
					if(point3<0)
					{
						spanJieyu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 17.5f)), 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spanJieyu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 20)), 5, Jieyu.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else
					{
						spanJieyu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 17.5f)), 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spanJieyu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 20)), 5, point3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spanJieyu.setSpan(new AbsoluteSizeSpan(PxdpExchange.dip2px(context, 18)), point3+1, Jieyu.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} 
					ForegroundColorSpan valueSpan2 = new ForegroundColorSpan(Color.parseColor("#585858"));
					ForegroundColorSpan descSpan2 = new ForegroundColorSpan(Color.parseColor("#ff0000"));
					spanJieyu.setSpan(valueSpan2, 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					spanJieyu.setSpan(descSpan2, 5, Jieyu.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tv_Jieyu.setText(spanJieyu); 
				}
				
			}
		}
		return view;
	}
	
	/**
	 * <b>描述：</b><br>获取子项是否可选中，如果要设置子项的点击事件，需要返回true
	 *
	 * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets click listeners on child rows fire, the summary row included.
		return true;
	}
	
	//子项视图缓存
	class ItemHolder{
		/**
		 * bill_detal_holder wraps one bill's views and bill_sum_holder the summary row's totals;
		 * getChildView shows at most one of them per row.
		 */
		public LinearLayout bill_detal_holder;
		/**账单图标*/
		public ImageView iv_BillIcon;
		/**账单标题*/
		public TextView tv_BillName;
		/**账单二级标题*/
		public TextView tv_BillKind;
		/**账单值*/
		public TextView tv_BillValue;
		public View ll_icon_bg;
		public RelativeLayout bill_sum_holder;
		public TextView tv_Zhichu;
		public TextView tv_Shouru;
		public TextView tv_Jieyu;
		/**
		 * Wave image and divider are switched per row: the wave appears only on the "今天" summary
		 * row, and the divider is hidden there and on the bill just above it.
		 */
		public ImageView iv_itemWave;
		public View v_itemDividor;
		
	}
	/**
	 * Cached header views; bill_sum_holder_grp holds the three totals and iv_angle the arrow, both
	 * shown only in the period modes.
	 */
	class GroupHolder{
		public View bill_sum_holder_grp;
		public TextView txtCode;
		public TextView tv_Zhichu_grp;
		public TextView tv_Shouru_grp;
		public TextView tv_Jieyu_grp;
		public ImageView iv_angle;
		public View dividor_group;
	}

}
