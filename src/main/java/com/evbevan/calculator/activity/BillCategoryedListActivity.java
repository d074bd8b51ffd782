/*
 * Shows the bills of one category for a month or for a custom time range, in one of seven ledgers
 * chosen by an intent extra. initData reads the extras and builds six DAOs on the shared
 * BillDBHelper, then initoData sends control to the reload method for billType. Each reload method
 * picks the time bounds, writes the header texts, runs the query that kind and category select,
 * and puts a new adapter on lv_bill. The two month handlers move year and month and call initoData
 * again, so every refresh takes that same path. All seven adapters draw rows into the same item
 * layout in the same way; they differ only in entity type and in how the icon is found.
 */
package com.evbevan.calculator.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevan.calculator.App;
import com.evbevan.calculator.R;
import com.evbevan.calculator.base.BaseActivity;
import com.evbevan.calculator.db.BabyDao;
import com.evbevan.calculator.db.BillDBHelper;
import com.evbevan.calculator.db.BusinessDao;
import com.evbevan.calculator.db.CarDao;
import com.evbevan.calculator.db.DecorationDao;
import com.evbevan.calculator.db.FavourDao;
import com.evbevan.calculator.db.TravelDao;
import com.evbevan.calculator.entity.BabyEntity;
import com.evbevan.calculator.entity.BillEntity;
import com.evbevan.calculator.entity.BusinessEntity;
import com.evbevan.calculator.entity.CarEntity;
import com.evbevan.calculator.entity.DecorationEntity;
import com.evbevan.calculator.entity.FavourEntity;
import com.evbevan.calculator.entity.TravelEntity;
import com.evbevan.calculator.utils.StringTime;
import com.evbevan.calculator.utils.StringToTimeLong;

import java.util.List;

/**
 * The reload methods need the views found in initView and the fields set in initData, since they
 * write to tv_category, tv_date and lv_bill and read year, month, kind, category and billName.
 */
public class BillCategoryedListActivity extends BaseActivity {

	/**
	 * The single BillDBHelper instance: queried directly for ordinary bills (billType 0) and
	 * passed to all six DAOs, so every query goes through it.
	 */
	private BillDBHelper	db;
	private TravelDao		travelDao;
	private FavourDao       favourDao;
	private DecorationDao   decorationDao;
	private BusinessDao     businessDao;
	private CarDao     carDao;
	private BabyDao     babyDao;
	/**
	 * Custom range bounds from the intent extras, 0 when the extra is absent; the reloads use them
	 * in place of month bounds only while result is true.
	 */
	private long			start;
	private long			end;
	private String			category;
	private String			kind;
	/**
	 * Month being browsed (1 to 12) with its year; the arrow handlers change these two together
	 * and then rebuild the list.
	 */
	private int				year;
	private int				month;
	/**
	 * Label put in tv_date in place of the year-month text while the custom range is in force.
	 */
	private String			dateStr;
	/**
	 * Passed as the last argument to every DAO query for billType 1 to 6; reloadData does not use
	 * it.
	 */
	private String          billName;
	/**
	 * Chooses the store and adapter in initoData: 0 is the ordinary ledger, 1 to 6 the DAO
	 * ledgers; any other value rebuilds nothing.
	 */
	private int             billType;
	/**
	 * True only when both start and end extras were nonzero; both month handlers clear it, so
	 * after any arrow tap the reloads fall back to month bounds.
	 */
	private boolean			result;
	private TextView		tv_category;
	private TextView		tv_date;
	private ListView		lv_bill;
	private ListAdapter		listAdapter;
	/**
	 * Results of the latest query for each ledger; billType does not change after initData, so
	 * only the list that matches it is ever filled.
	 */
	private List<BillEntity>	mData;
	private List<TravelEntity>	mDataTravel;
	private List<FavourEntity>	mDataFavour;
	private List<DecorationEntity>	mDataDecoration;
	private List<BusinessEntity>	mDataBusiness;
	private List<CarEntity>	mDataCar;
	private List<BabyEntity> mDataBaby;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_categoryed_list);
	}

	@Override
	protected void initView() {
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_date = (TextView) findViewById(R.id.tv_date);
		lv_bill = (ListView) findViewById(R.id.lv_bill);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		// Each DAO is built with this activity and the shared helper; all six exist even though
		// only one is used for a given billType.
		db = BillDBHelper.getInstance(mContext);
		travelDao = new TravelDao(this, db);
		favourDao = new FavourDao(this, db);
		decorationDao = new DecorationDao(this, db);
		businessDao = new BusinessDao(this, db);
		carDao = new CarDao(this, db);
		babyDao =new BabyDao(this,db);
		// Missing year or month extras default to 0, and those values reach StringTime as they are
		// in month mode.
		year = getIntent().getIntExtra("year", 0);
		month = getIntent().getIntExtra("month", 0);
		start = getIntent().getLongExtra("start", 0);
		end = getIntent().getLongExtra("end", 0);
		dateStr = getIntent().getStringExtra("dateStr");
		// Both ends must be nonzero to turn on the custom range; with start=0 and any end, result
		// stays false and month bounds are used.
		if(start!=0&&end!=0){
		    result=true;
		}
		// kind must be present, since every reload method calls kind.equals on it; category is
		// also compared with equals in the main-category branch.
		category = getIntent().getStringExtra("category");
		kind = getIntent().getStringExtra("kind");
		billName = getIntent().getStringExtra("billname");
		// A missing billtype extra defaults to 0, the ordinary ledger.
		billType = getIntent().getIntExtra("billtype",0);
		// Runs last so that every field the reload methods read is already set.
		initoData();
	}

	/**
	 * Sends control to one reload method by billType; each of them rebuilds the header and the
	 * list from scratch. The month handlers call this again after they change year or month.
	 */
	private void initoData() {
	    switch(billType){
	        case 0://普通记账
	            reloadData();
	            break;
	        case 1://旅行记账
                reloadTravelData();
                break;
	        case 2://礼金记账
                reloadFavourData();
                break;
	        case 3://装潢记账
	            reloadDecorationData();
	            break;
	        case 4://生意记账
	            reloadBusinessData();
	            break;
	        case 5://汽车记账
	            reloadCarData();
	            break;
	        case 6://育儿记账
	            reloadBabyData();
	            break;
	        // Unknown billType: no header text is set and lv_bill keeps whatever adapter it had,
	        // or none.
	        default:
	            break;
	    }
		
	}

	@Override
	protected void clearMemory() {

	}

	/**
	 * Moves back one month and reloads. Example: year Y, month 1 becomes year Y-1, month 12; month
	 * 7 becomes month 6. A step is taken only while year is at least 1990, so from 1990/01 it goes
	 * to 1989/12 and then further taps do nothing.
	 */
	public void onClickLastMonth(View view) {
		// Cleared before the bound check, so the custom range is dropped even when the step is
		// refused; the next reload then uses month bounds.
		result=false;
		if (year >= 1990) {
			if (month == 1) {
				year--;
				month = 12;
			} else {
				month--;
			}
			initoData();
		}
	}

	/**
	 * Moves forward one month while the browsed month is before the current one, by StringTime's
	 * current year and month. Example: if the current month is 5 of year Y, then Y/4 steps to Y/5
	 * and Y/5 is refused; from Y-1/12 the year test alone passes, giving Y/1.
	 */
	public void onClickNextMonth(View view) {
		result=false;
		if (year < StringTime.GetIntYear() || month < StringTime.GetIntMonth()) {
			// December wraps to January of the next year.
			if (month == 12) {
				year++;
				month = 1;
			} else {
				month++;
			}
			initoData();
		}
	}

	/**
	 * Lists ordinary bills from the shared helper for the current bounds and category; it is the
	 * only reload that keeps its adapter in a field.
	 */
	private void reloadData() {
		tv_category.setText(category);
		// These locals shadow the start and end fields; month bounds are worked out first and
		// replaced by the field values when the custom range is active.
		long start = StringTime.GetMonthBegin(year, month);
		long end = StringTime.GetMonthEnd(year, month);
		if(result) {
		    tv_date.setText(dateStr);
		    // The smaller size set here is not reset in the month branch, so it stays after the
		    // range is cleared.
		    tv_date.setTextSize(10);
		    start = BillCategoryedListActivity.this.start;
		    end=BillCategoryedListActivity.this.end;
		}else{
		    // Months below 10 are zero-padded: year Y, month 3 gives Y + "年03月", and month 11
		    // gives Y + "年11月".
		    tv_date.setText(year + "年" + (month > 9 ? month : "0" + month) + "月");
		}
		
		// Three report kinds are handled; for any other kind mData is not reassigned and the new
		// adapter shows the previous result, or an empty list if no query has run.
		if(kind.equals("支出报表-大类")){
		    // In the main-category expense report these three categories go through the
		    // subcategory expense query instead of the main-category query.
		    if(category.equals("一般")||category.equals("借出")||category.equals("还款")){
	             mData = db.getZhichuBillListWithSubcategory(category, start, end);
	         } else {
	             mData = db.getBillListWithMaincategory(-1, category, start, end);
	         }
		}else if(kind.equals("支出报表-小类")){
		    mData = db.getZhichuBillListWithSubcategory(category, start, end);
		}else if(kind.equals("收入报表-小类")){
		    mData = db.getShouruBillListWithSubcategory(category, start, end);
		}
		
		// A new adapter is made on each reload, so the list shows the latest mData without calling
		// notifyDataSetChanged.
		listAdapter = new ListAdapter(mContext, mData);
		lv_bill.setAdapter(listAdapter);
	}
	
	/**
	 * Same bounds and kind logic as reloadData, but it queries travelDao with billName and uses an
	 * adapter that is not kept in a field.
	 */
	private void reloadTravelData(){
	    tv_category.setText(category);
	    long start = StringTime.GetMonthBegin(year, month);
        long end = StringTime.GetMonthEnd(year, month);
        if(result) {
            tv_date.setText(dateStr);
            tv_date.setTextSize(10);
            start = BillCategoryedListActivity.this.start;
            end=BillCategoryedListActivity.this.end;
        }else{
            tv_date.setText(year + "年" + (month > 9 ? month : "0" + month) + "月");
        }
        
        if(kind.equals("支出报表-大类")){
            if(category.equals("一般")||category.equals("借出")||category.equals("还款")){
                 // The three special categories again go through the subcategory expense query,
                 // here limited to billName.
                 mDataTravel = travelDao.getZhichuBillListWithSubcategory(category, start, end,billName);
             } else {
                 mDataTravel = travelDao.getBillListWithMaincategory(-1, category, start, end,billName);
             }
        }else if(kind.equals("支出报表-小类")){
            mDataTravel = travelDao.getZhichuBillListWithSubcategory(category, start, end,billName);
        }else if(kind.equals("收入报表-小类")){
            mDataTravel = travelDao.getShouruBillListWithSubcategory(category, start, end,billName);
        }
        lv_bill.setAdapter(new ListTravelAdapter(mContext, mDataTravel));
	}
	
	/**
	 * Decoration ledger: same steps as the travel reload, with decorationDao and
	 * ListDecorationAdapter.
	 */
	private void reloadDecorationData(){
	    tv_category.setText(category);
	    long start = StringTime.GetMonthBegin(year, month);
        long end = StringTime.GetMonthEnd(year, month);
        if(result) {
            tv_date.setText(dateStr);
            tv_date.setTextSize(10);
            start = BillCategoryedListActivity.this.start;
            end=BillCategoryedListActivity.this.end;
        }else{
            tv_date.setText(year + "年" + (month > 9 ? month : "0" + month) + "月");
        }
        
        if(kind.equals("支出报表-大类")){
            if(category.equals("一般")||category.equals("借出")||category.equals("还款")){
                 mDataDecoration = decorationDao.getZhichuBillListWithSubcategory(category, start, end,billName);
             } else {
                 mDataDecoration = decorationDao.getBillListWithMaincategory(-1, category, start, end,billName);
             }
        }else if(kind.equals("支出报表-小类")){
            mDataDecoration = decorationDao.getZhichuBillListWithSubcategory(category, start, end,billName);
        }else if(kind.equals("收入报表-小类")){
            mDataDecoration = decorationDao.getShouruBillListWithSubcategory(category, start, end,billName);
        }
        // Any kind outside the three handled ones leaves mDataDecoration as it was, so the list
        // shows the previous result.
        lv_bill.setAdapter(new ListDecorationAdapter(mContext, mDataDecoration));
    }
	
	/**
	 * Ledger for billType 2: same steps, querying favourDao with billName.
	 */
	private void reloadFavourData(){
        tv_category.setText(category);
        long start = StringTime.GetMonthBegin(year, month);
        long end = StringTime.GetMonthEnd(year, month);
        if(result) {
            tv_date.setText(dateStr);
            tv_date.setTextSize(10);
            start = BillCategoryedListActivity.this.start;
            end=BillCategoryedListActivity.this.end;
        }else{
            tv_date.setText(year + "年" + (month > 9 ? month : "0" + month) + "月");
        }
        
        if(kind.equals("支出报表-大类")){
            if(category.equals("一般")||category.equals("借出")||category.equals("还款")){
                 mDataFavour = favourDao.getZhichuBillListWithSubcategory(category, start, end,billName);
             } else {
                 mDataFavour = favourDao.getBillListWithMaincategory(-1, category, start, end,billName);
             }
        }else if(kind.equals("支出报表-小类")){
            mDataFavour = favourDao.getZhichuBillListWithSubcategory(category, start, end,billName);
        }else if(kind.equals("收入报表-小类")){
            mDataFavour = favourDao.getShouruBillListWithSubcategory(category, start, end,billName);
        }
        lv_bill.setAdapter(new ListFavourAdapter(mContext, mDataFavour));
    }
	
	/**
	 * Business ledger: same bounds, header and kind choices, with businessDao and
	 * ListBusinessAdapter.
	 */
	private void reloadBusinessData(){
        tv_category.setText(category);
        long start = StringTime.GetMonthBegin(year, month);
        long end = StringTime.GetMonthEnd(year, month);
        if(result) {
            tv_date.setText(dateStr);
            tv_date.setTextSize(10);
            start = BillCategoryedListActivity.this.start;
            end=BillCategoryedListActivity.this.end;
        }else{
            tv_date.setText(year + "年" + (month > 9 ? month : "0" + month) + "月");
        }
        
        if(kind.equals("支出报表-大类")){
            if(category.equals("一般")||category.equals("借出")||category.equals("还款")){
                 mDataBusiness = businessDao.getZhichuBillListWithSubcategory(category, start, end,billName);
             } else {
                 mDataBusiness = businessDao.getBillListWithMaincategory(-1, category, start, end,billName);
             }
        }else if(kind.equals("支出报表-小类")){
            mDataBusiness = businessDao.getZhichuBillListWithSubcategory(category, start, end,billName);
        }else if(kind.equals("收入报表-小类")){
            mDataBusiness = businessDao.getShouruBillListWithSubcategory(category, start, end,billName);
        }
        lv_bill.setAdapter(new ListBusinessAdapter(mContext, mDataBusiness));
    }
	
	/**
	 * Car ledger for billType 5: same steps, with carDao.
	 */
	private void reloadCarData(){
        tv_category.setText(category);
        long start = StringTime.GetMonthBegin(year, month);
        long end = StringTime.GetMonthEnd(year, month);
        if(result) {
            tv_date.setText(dateStr);
            tv_date.setTextSize(10);
            start = BillCategoryedListActivity.this.start;
            end=BillCategoryedListActivity.this.end;
        }else{
            tv_date.setText(year + "年" + (month > 9 ? month : "0" + month) + "月");
        }
        
        if(kind.equals("支出报表-大类")){
            if(category.equals("一般")||category.equals("借出")||category.equals("还款")){
                 mDataCar = carDao.getZhichuBillListWithSubcategory(category, start, end,billName);
             } else {
                 mDataCar = carDao.getBillListWithMaincategory(-1, category, start, end,billName);
             }
        }else if(kind.equals("支出报表-小类")){
            mDataCar = carDao.getZhichuBillListWithSubcategory(category, start, end,billName);
        }else if(kind.equals("收入报表-小类")){
            mDataCar = carDao.getShouruBillListWithSubcategory(category, start, end,billName);
        }
        lv_bill.setAdapter(new ListCarAdapter(mContext, mDataCar));
    }
	
	/**
	 * Baby ledger for billType 6: same steps, with babyDao and ListBabyAdapter.
	 */
	private void reloadBabyData(){
        tv_category.setText(category);
        long start = StringTime.GetMonthBegin(year, month);
        long end = StringTime.GetMonthEnd(year, month);
        if(result) {
            tv_date.setText(dateStr);
            tv_date.setTextSize(10);
            start = BillCategoryedListActivity.this.start;
            end=BillCategoryedListActivity.this.end;
        }else{
            tv_date.setText(year + "年" + (month > 9 ? month : "0" + month) + "月");
        }
        
        if(kind.equals("支出报表-大类")){
            if(category.equals("一般")||category.equals("借出")||category.equals("还款")){
                 mDataBaby = babyDao.getZhichuBillListWithSubcategory(category, start, end,billName);
             } else {
                 mDataBaby = babyDao.getBillListWithMaincategory(-1, category, start, end,billName);
             }
        }else if(kind.equals("支出报表-小类")){
            mDataBaby = babyDao.getZhichuBillListWithSubcategory(category, start, end,billName);
        }else if(kind.equals("收入报表-小类")){
            mDataBaby = babyDao.getShouruBillListWithSubcategory(category, start, end,billName);
        }
        lv_bill.setAdapter(new ListBabyAdapter(mContext, mDataBaby));
    }

	/**
	 * Adapter for ordinary BillEntity rows; it keeps a reference to the list it was given and does
	 * not copy it.
	 */
	public class ListAdapter extends BaseAdapter {
		protected List<BillEntity>	mData;
		private Context			mContext;

		public ListAdapter(Context context, List<BillEntity> data) {
			mData = data;
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null list, which happens when no query branch ran, counts as zero rows, so the
			// ListView shows nothing.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the Integer 0 in place of an entity when the list is null.
			return mData == null ? 0 : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; the adapter reports no stable ids.
			return position;
		}

		/**
		 * Reuses a recycled row when the ListView passes one. Its ViewHolde sits in the view tag,
		 * so findViewById runs only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolde holde;
			if (null == v) {
				v = View.inflate(mContext, R.layout.item_for_billcategorylist, null);
				holde = new ViewHolde();

				holde.iv_category_icon = (ImageView) v.findViewById(R.id.iv_category_icon);
				holde.tv_category = (TextView) v.findViewById(R.id.tv_category);
				holde.tv_category_type = (TextView) v.findViewById(R.id.tv_category_type);
				holde.tv_value = (TextView) v.findViewById(R.id.tv_value);
				holde.tv_date_desc = (TextView) v.findViewById(R.id.tv_date_desc);
				
				v.setTag(holde);
			} else {
				holde = (ViewHolde) v.getTag();
			}
			// Value shown with two decimals after the currency sign, for example 12.5 becomes "¥
			// 12.50".
			holde.tv_value.setText("¥ " + String.format("%.2f", mData.get(position).getValue()));
			holde.tv_category.setText(mData.get(position).getCategory());
			// Kind 1 and -1 get fixed labels. Kinds 0, -2 and -3 show from->to, and kinds 2 and 3
			// show to->from. For any other kind the label is not set here, so a recycled row keeps
			// its earlier text.
			if (mData.get(position).getKind() == 1) {
				holde.tv_category_type.setText("收入");
			} else if (mData.get(position).getKind() == -1) {
				holde.tv_category_type.setText("支出");
			} else if (mData.get(position).getKind() == 0) {
				holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
			}else if (mData.get(position).getKind() == 2) {
			    holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
			}else if (mData.get(position).getKind() == -2) {
			    holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
			}else if (mData.get(position).getKind() == 3) {
			    holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
			}else if (mData.get(position).getKind() == -3) {
			    holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
			}
			// Colour follows the sign of kind: positive uses the income colour, negative the
			// expenses colour, and 0 the transfer colour.
			if (mData.get(position).getKind() > 0) {
				holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
			} else if (mData.get(position).getKind() < 0) {
				holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
			} else {
				holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
			}
			// Time formatted with the pattern shown, then two spaces and the description; a null
			// description becomes an empty string.
			holde.tv_date_desc.setText(StringToTimeLong.longToString(mData.get(position).getTime(), "yyyy年MM月dd日 HH:mm") + "  " + (mData.get(position).getDesc() == null ? "" : mData.get(position).getDesc()));
			v.setBackgroundResource(R.drawable.bill_list_item_selector);
			// The icon resource comes from App's lookup of the entity's categoryIcon, unlike the
			// DAO adapters, which ask the entity itself.
			holde.iv_category_icon.setImageResource(App.getInstance().getIcon(mData.get(position).getCategoryIcon()));
			// The same margin_min dimension is applied to all four sides of the icon.
			holde.iv_category_icon.setPadding((int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min));
			
			return v;
		}

		/**
		 * Caches the five child views of one row so that recycled rows skip findViewById.
		 */
		class ViewHolde {
			ImageView	iv_category_icon;
			TextView	tv_category;
			TextView	tv_category_type;
			TextView	tv_value;
			TextView	tv_date_desc;
		}
	}
	
/**
 * TravelEntity rows: the same layout, labels, colours and text as ListAdapter; only the icon
 * source differs.
 */
public class ListTravelAdapter extends BaseAdapter {
    protected List<TravelEntity>   mData;
    private Context         mContext;

    public ListTravelAdapter(Context context, List<TravelEntity> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list, when no kind branch has run, shows as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? 0 : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolde holde;
        if (null == v) {
            v = View.inflate(mContext, R.layout.item_for_billcategorylist, null);
            holde = new ViewHolde();

            holde.iv_category_icon = (ImageView) v.findViewById(R.id.iv_category_icon);
            holde.tv_category = (TextView) v.findViewById(R.id.tv_category);
            holde.tv_category_type = (TextView) v.findViewById(R.id.tv_category_type);
            holde.tv_value = (TextView) v.findViewById(R.id.tv_value);
            holde.tv_date_desc = (TextView) v.findViewById(R.id.tv_date_desc);
            
            v.setTag(holde);
        } else {
            holde = (ViewHolde) v.getTag();
        }
        holde.tv_value.setText("¥ " + String.format("%.2f", mData.get(position).getValue()));
        holde.tv_category.setText(mData.get(position).getCategory());
        // Same kind-to-label rules as ListAdapter; kinds outside -3..3 leave a recycled label
        // unchanged.
        if (mData.get(position).getKind() == 1) {
            holde.tv_category_type.setText("收入");
        } else if (mData.get(position).getKind() == -1) {
            holde.tv_category_type.setText("支出");
        } else if (mData.get(position).getKind() == 0) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }else if (mData.get(position).getKind() == 2) {
            holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
        }else if (mData.get(position).getKind() == -2) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }else if (mData.get(position).getKind() == 3) {
            holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
        }else if (mData.get(position).getKind() == -3) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }
        if (mData.get(position).getKind() > 0) {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        } else if (mData.get(position).getKind() < 0) {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        } else {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
        }
        holde.tv_date_desc.setText(StringToTimeLong.longToString(mData.get(position).getTime(), "yyyy年MM月dd日 HH:mm") + "  " + (mData.get(position).getDesc() == null ? "" : mData.get(position).getDesc()));
        v.setBackgroundResource(R.drawable.bill_list_item_selector);
        // The icon is the grey resource id that the entity works out from the context.
        holde.iv_category_icon.setImageResource(mData.get(position).getGrayResourceId(mContext));
        holde.iv_category_icon.setPadding((int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min));
        return v;
    }

    class ViewHolde {
        ImageView   iv_category_icon;
        TextView    tv_category;
        TextView    tv_category_type;
        TextView    tv_value;
        TextView    tv_date_desc;
    }
}
/**
 * FavourEntity rows, drawn the same way as the travel rows.
 */
public class ListFavourAdapter extends BaseAdapter {
    protected List<FavourEntity>   mData;
    private Context         mContext;

    public ListFavourAdapter(Context context, List<FavourEntity> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? 0 : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolde holde;
        if (null == v) {
            v = View.inflate(mContext, R.layout.item_for_billcategorylist, null);
            holde = new ViewHolde();

            holde.iv_category_icon = (ImageView) v.findViewById(R.id.iv_category_icon);
            holde.tv_category = (TextView) v.findViewById(R.id.tv_category);
            holde.tv_category_type = (TextView) v.findViewById(R.id.tv_category_type);
            holde.tv_value = (TextView) v.findViewById(R.id.tv_value);
            holde.tv_date_desc = (TextView) v.findViewById(R.id.tv_date_desc);
            
            v.setTag(holde);
        } else {
            holde = (ViewHolde) v.getTag();
        }
        holde.tv_value.setText("¥ " + String.format("%.2f", mData.get(position).getValue()));
        holde.tv_category.setText(mData.get(position).getCategory());
        // Kind 1 and -1 get fixed labels; the transfer-style kinds show either from->to or
        // to->from.
        if (mData.get(position).getKind() == 1) {
            holde.tv_category_type.setText("收入");
        } else if (mData.get(position).getKind() == -1) {
            holde.tv_category_type.setText("支出");
        } else if (mData.get(position).getKind() == 0) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }else if (mData.get(position).getKind() == 2) {
            holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
        }else if (mData.get(position).getKind() == -2) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }else if (mData.get(position).getKind() == 3) {
            holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
        }else if (mData.get(position).getKind() == -3) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }
        if (mData.get(position).getKind() > 0) {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        } else if (mData.get(position).getKind() < 0) {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        } else {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
        }
        holde.tv_date_desc.setText(StringToTimeLong.longToString(mData.get(position).getTime(), "yyyy年MM月dd日 HH:mm") + "  " + (mData.get(position).getDesc() == null ? "" : mData.get(position).getDesc()));
        v.setBackgroundResource(R.drawable.bill_list_item_selector);
        // The grey icon comes from the entity, with margin_min padding on each side.
        holde.iv_category_icon.setImageResource(mData.get(position).getGrayResourceId(mContext));
        holde.iv_category_icon.setPadding((int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min));
        return v;
    }

    class ViewHolde {
        ImageView   iv_category_icon;
        TextView    tv_category;
        TextView    tv_category_type;
        TextView    tv_value;
        TextView    tv_date_desc;
    }
}

/**
 * DecorationEntity rows, drawn the same way as the other DAO adapters.
 */
public class ListDecorationAdapter extends BaseAdapter {
    protected List<DecorationEntity>   mData;
    private Context         mContext;

    public ListDecorationAdapter(Context context, List<DecorationEntity> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? 0 : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolde holde;
        if (null == v) {
            v = View.inflate(mContext, R.layout.item_for_billcategorylist, null);
            holde = new ViewHolde();

            holde.iv_category_icon = (ImageView) v.findViewById(R.id.iv_category_icon);
            holde.tv_category = (TextView) v.findViewById(R.id.tv_category);
            holde.tv_category_type = (TextView) v.findViewById(R.id.tv_category_type);
            holde.tv_value = (TextView) v.findViewById(R.id.tv_value);
            holde.tv_date_desc = (TextView) v.findViewById(R.id.tv_date_desc);
            
            v.setTag(holde);
        } else {
            holde = (ViewHolde) v.getTag();
        }
        // Two-decimal value, for example 3 becomes "¥ 3.00".
        holde.tv_value.setText("¥ " + String.format("%.2f", mData.get(position).getValue()));
        holde.tv_category.setText(mData.get(position).getCategory());
        if (mData.get(position).getKind() == 1) {
            holde.tv_category_type.setText("收入");
        } else if (mData.get(position).getKind() == -1) {
            holde.tv_category_type.setText("支出");
        } else if (mData.get(position).getKind() == 0) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }else if (mData.get(position).getKind() == 2) {
            holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
        }else if (mData.get(position).getKind() == -2) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }else if (mData.get(position).getKind() == 3) {
            holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
        }else if (mData.get(position).getKind() == -3) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }
        // Positive kind uses the income colour, negative the expenses colour, and zero the
        // transfer colour.
        if (mData.get(position).getKind() > 0) {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        } else if (mData.get(position).getKind() < 0) {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        } else {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
        }
        holde.tv_date_desc.setText(StringToTimeLong.longToString(mData.get(position).getTime(), "yyyy年MM月dd日 HH:mm") + "  " + (mData.get(position).getDesc() == null ? "" : mData.get(position).getDesc()));
        v.setBackgroundResource(R.drawable.bill_list_item_selector);
        holde.iv_category_icon.setImageResource(mData.get(position).getGrayResourceId(mContext));
        holde.iv_category_icon.setPadding((int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min));
        return v;
    }

    class ViewHolde {
        ImageView   iv_category_icon;
        TextView    tv_category;
        TextView    tv_category_type;
        TextView    tv_value;
        TextView    tv_date_desc;
    }
}

/**
 * BusinessEntity rows in the shared item layout.
 */
public class ListBusinessAdapter extends BaseAdapter {
    protected List<BusinessEntity>   mData;
    private Context         mContext;

    public ListBusinessAdapter(Context context, List<BusinessEntity> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? 0 : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolde holde;
        if (null == v) {
            v = View.inflate(mContext, R.layout.item_for_billcategorylist, null);
            holde = new ViewHolde();

            holde.iv_category_icon = (ImageView) v.findViewById(R.id.iv_category_icon);
            holde.tv_category = (TextView) v.findViewById(R.id.tv_category);
            holde.tv_category_type = (TextView) v.findViewById(R.id.tv_category_type);
            holde.tv_value = (TextView) v.findViewById(R.id.tv_value);
            holde.tv_date_desc = (TextView) v.findViewById(R.id.tv_date_desc);
            
            v.setTag(holde);
        } else {
            holde = (ViewHolde) v.getTag();
        }
        holde.tv_value.setText("¥ " + String.format("%.2f", mData.get(position).getValue()));
        holde.tv_category.setText(mData.get(position).getCategory());
        if (mData.get(position).getKind() == 1) {
            holde.tv_category_type.setText("收入");
        } else if (mData.get(position).getKind() == -1) {
            holde.tv_category_type.setText("支出");
        } else if (mData.get(position).getKind() == 0) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }else if (mData.get(position).getKind() == 2) {
            holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
        }else if (mData.get(position).getKind() == -2) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }else if (mData.get(position).getKind() == 3) {
            holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
        }else if (mData.get(position).getKind() == -3) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }
        if (mData.get(position).getKind() > 0) {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        } else if (mData.get(position).getKind() < 0) {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        } else {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
        }
        holde.tv_date_desc.setText(StringToTimeLong.longToString(mData.get(position).getTime(), "yyyy年MM月dd日 HH:mm") + "  " + (mData.get(position).getDesc() == null ? "" : mData.get(position).getDesc()));
        v.setBackgroundResource(R.drawable.bill_list_item_selector);
        holde.iv_category_icon.setImageResource(mData.get(position).getGrayResourceId(mContext));
        holde.iv_category_icon.setPadding((int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min));
        return v;
    }

    class ViewHolde {
        ImageView   iv_category_icon;
        TextView    tv_category;
        TextView    tv_category_type;
        TextView    tv_value;
        TextView    tv_date_desc;
    }
}

/**
 * CarEntity rows in the shared item layout.
 */
public class ListCarAdapter extends BaseAdapter {
    protected List<CarEntity>   mData;
    private Context         mContext;

    public ListCarAdapter(Context context, List<CarEntity> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? 0 : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolde holde;
        if (null == v) {
            v = View.inflate(mContext, R.layout.item_for_billcategorylist, null);
            holde = new ViewHolde();

            holde.iv_category_icon = (ImageView) v.findViewById(R.id.iv_category_icon);
            holde.tv_category = (TextView) v.findViewById(R.id.tv_category);
            holde.tv_category_type = (TextView) v.findViewById(R.id.tv_category_type);
            holde.tv_value = (TextView) v.findViewById(R.id.tv_value);
            holde.tv_date_desc = (TextView) v.findViewById(R.id.tv_date_desc);
            
            v.setTag(holde);
        } else {
            holde = (ViewHolde) v.getTag();
        }
        holde.tv_value.setText("¥ " + String.format("%.2f", mData.get(position).getValue()));
        holde.tv_category.setText(mData.get(position).getCategory());
        if (mData.get(position).getKind() == 1) {
            holde.tv_category_type.setText("收入");
        } else if (mData.get(position).getKind() == -1) {
            holde.tv_category_type.setText("支出");
        } else if (mData.get(position).getKind() == 0) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }else if (mData.get(position).getKind() == 2) {
            holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
        }else if (mData.get(position).getKind() == -2) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }else if (mData.get(position).getKind() == 3) {
            holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
        }else if (mData.get(position).getKind() == -3) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }
        if (mData.get(position).getKind() > 0) {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        } else if (mData.get(position).getKind() < 0) {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        } else {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
        }
        // The description is optional; null shows as nothing after the formatted time.
        holde.tv_date_desc.setText(StringToTimeLong.longToString(mData.get(position).getTime(), "yyyy年MM月dd日 HH:mm") + "  " + (mData.get(position).getDesc() == null ? "" : mData.get(position).getDesc()));
        v.setBackgroundResource(R.drawable.bill_list_item_selector);
        holde.iv_category_icon.setImageResource(mData.get(position).getGrayResourceId(mContext));
        holde.iv_category_icon.setPadding((int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min));
        return v;
    }

    class ViewHolde {
        ImageView   iv_category_icon;
        TextView    tv_category;
        TextView    tv_category_type;
        TextView    tv_value;
        TextView    tv_date_desc;
    }
}
/**
 * BabyEntity rows; ListBabyAdapter is built on each reloadBabyData call.
 */
public class ListBabyAdapter extends BaseAdapter {
    protected List<BabyEntity>   mData;
    private Context         mContext;

    public ListBabyAdapter(Context context, List<BabyEntity> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? 0 : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolde holde;
        if (null == v) {
            v = View.inflate(mContext, R.layout.item_for_billcategorylist, null);
            holde = new ViewHolde();

            holde.iv_category_icon = (ImageView) v.findViewById(R.id.iv_category_icon);
            holde.tv_category = (TextView) v.findViewById(R.id.tv_category);
            holde.tv_category_type = (TextView) v.findViewById(R.id.tv_category_type);
            holde.tv_value = (TextView) v.findViewById(R.id.tv_value);
            holde.tv_date_desc = (TextView) v.findViewById(R.id.tv_date_desc);
            
            v.setTag(holde);
        } else {
            holde = (ViewHolde) v.getTag();
        }
        holde.tv_value.setText("¥ " + String.format("%.2f", mData.get(position).getValue()));
        holde.tv_category.setText(mData.get(position).getCategory());
        if (mData.get(position).getKind() == 1) {
            holde.tv_category_type.setText("收入");
        } else if (mData.get(position).getKind() == -1) {
            holde.tv_category_type.setText("支出");
        } else if (mData.get(position).getKind() == 0) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }else if (mData.get(position).getKind() == 2) {
            holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
        }else if (mData.get(position).getKind() == -2) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }else if (mData.get(position).getKind() == 3) {
            holde.tv_category_type.setText(mData.get(position).getTo() + "->" + mData.get(position).getFrom());
        }else if (mData.get(position).getKind() == -3) {
            holde.tv_category_type.setText(mData.get(position).getFrom() + "->" + mData.get(position).getTo());
        }
        if (mData.get(position).getKind() > 0) {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_income_value_color));
        } else if (mData.get(position).getKind() < 0) {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_expenses_value_color));
        } else {
            holde.tv_value.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_transfer_value_color));
        }
        holde.tv_date_desc.setText(StringToTimeLong.longToString(mData.get(position).getTime(), "yyyy年MM月dd日 HH:mm") + "  " + (mData.get(position).getDesc() == null ? "" : mData.get(position).getDesc()));
        v.setBackgroundResource(R.drawable.bill_list_item_selector);
        // The icon comes from the entity's grey resource id, with padding set on every bind
        // because rows are recycled.
        holde.iv_category_icon.setImageResource(mData.get(position).getGrayResourceId(mContext));
        holde.iv_category_icon.setPadding((int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min),(int)mContext.getResources().getDimension(R.dimen.margin_min));
        return v;
    }

    class ViewHolde {
        ImageView   iv_category_icon;
        TextView    tv_category;
        TextView    tv_category_type;
        TextView    tv_value;
        TextView    tv_date_desc;
    }
}
}
