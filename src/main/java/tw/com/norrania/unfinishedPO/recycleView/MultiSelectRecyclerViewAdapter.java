/*
 * Binds a list of table records to RecyclerView rows, using one caller-chosen layout for every row
 * and an integer type that decides which fields are shown. onCreateViewHolder inflates that
 * layout, and MyViewHolder looks up all thirteen text views once; any view the layout lacks comes
 * back null. onBindViewHolder then fills only the views of the current type: type 1 shows the 工單
 * fields, while types 2 and 3 show KIND, SVENDER, DDESC, 完工說明 and a shortened ODATE. The list is
 * held by reference, so the caller's changes appear once the adapter is notified.
 */
package tw.com.norrania.unfinishedPO.recycleView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.norrania.unfinished.R;
import tw.com.norrania.unfinishedPO.table;

public class MultiSelectRecyclerViewAdapter extends RecyclerView.Adapter<MultiSelectRecyclerViewAdapter.MyViewHolder> {

    /**
     * The same list object the caller passed in, not a copy; getItemCount reports its size, so it
     * must not be null.
     */
    public ArrayList<table> tables=new ArrayList<>();
    Context mContext;
    /**
     * Scratch reference overwritten on every bind with the record at the bound position; it
     * carries nothing between rows.
     */
    table table;
    int custlayout;
    /**
     * Selects the binding branch, 1, 2 or 3; any other value leaves every view exactly as
     * inflated.
     */
    int type;
    public MultiSelectRecyclerViewAdapter(Context context, ArrayList<table> tables, int custlayout,int type){
        this.mContext=context;
        this.tables=tables;
        this.custlayout=custlayout;
        this.type=type;
        Log.d("type=", String.valueOf(type));
    }

    /**
     * viewType is ignored, so every row inflates the same custlayout; the false leaves attaching
     * the view to RecyclerView.
     */
    @Override
    public MultiSelectRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //根據讀取到的布局文件,填充布局
        View view = LayoutInflater.from(parent.getContext())
                .inflate(custlayout, parent, false);
        //將填充好的的在傳入ViewHolder,即可返回ViewHolder對象

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MultiSelectRecyclerViewAdapter.MyViewHolder viewHolder, int position) {

        table = tables.get(position);
        TextView po_num=viewHolder.工單單號;
        TextView po_date=viewHolder.工單日期;
        TextView cus_name=viewHolder.客戶名稱;
        TextView product_name=viewHolder.印件名稱;
        TextView product_pronum=viewHolder.產品品號;
        TextView order_num=viewHolder.訂單數量;
        TextView pre_order_date=viewHolder.預交日期;
        TextView rem=viewHolder.說明;
        TextView kind=viewHolder.KIND;
        TextView svender=viewHolder.SVENDER;
        TextView ddesc=viewHolder.DDESC;
        TextView tqty=viewHolder.TQTY;
        TextView odate=viewHolder.ODATE;
        // Type 1 needs a layout holding the recycle_* views; the type 2 and 3 views may be null
        // here because this branch never touches them.
        if(type==1){
            po_num.setText("單號 : "+table.get工單單號());
            po_date.setText("工單日期 : "+table.get工單日期());
            cus_name.setText(table.get客戶名稱());
            product_name.setText(table.get印件名稱());
            // A null product number hides the view instead of showing empty text; a reused holder
            // shows it again for a row that has one.
            if(table.get產品品號()!=null){
                product_pronum.setVisibility(View.VISIBLE);
                product_pronum.setText(table.get產品品號());
            }else{
                product_pronum.setVisibility(View.GONE);
            }

            order_num.setText("數量 : "+table.get訂單數量());
            // 預交日期 must be non-null because equals is called on it; an empty value prints 交期 : 無
            // instead of a bare label.
            if(table.get預交日期().equals("")){
                pre_order_date.setText("交期 : 無");
            }else{
                pre_order_date.setText("交期 : "+table.get預交日期());
            }
            rem.setText(table.get說明());
            Log.d("填上表格:工單單號=",table.get工單單號());
        }else if(type==2){
            kind.setText(table.getKIND());
            svender.setText(table.getSVENDER());
            ddesc.setText(table.getDDESC());
            // The view looked up from re_pod_tqty receives the 完工說明 text.
            tqty.setText(table.get完工說明());
            // ODATE must be non-null; an empty one shows the ☝ mark in place of a date.
            if(table.getODATE().isEmpty()){
                odate.setText("☝");
            }else{
                // A seven-character ODATE is cut to its last four characters, e.g. 1130215 becomes
                // 0215; any other length is shown whole.
                if(table.getODATE().length()==7){
                    odate.setText(table.getODATE().substring(3,7));
                }else{
                    odate.setText(table.getODATE());
                }
            }

        }else if(type==3){
            kind.setText(table.getKIND());
            svender.setText(table.getSVENDER());
            ddesc.setText(table.getDDESC());
            tqty.setText(table.get完工說明());
            if(table.getODATE().isEmpty()){
                odate.setText("☝");
            }else{
                // Unlike type 2, a seven-character ODATE keeps its first four characters here,
                // e.g. 1130215 becomes 1130.
                if(table.getODATE().length()==7){
                    odate.setText(table.getODATE().substring(0,4));
                }else{
                    odate.setText(table.getODATE());
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        return tables.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder{
        //獲取Item中相應的view的引用
        //只讀取一次,後面只需要更改內容
        public TextView 工單單號;
        public TextView 工單日期;
        public TextView 客戶名稱;
        public TextView 印件名稱;
        public TextView 產品品號;
        public TextView 訂單數量;
        public TextView 預交日期;
        public TextView 說明;
        public TextView KIND;
        public TextView SVENDER;
        public TextView DDESC;
        public TextView TQTY;
        public TextView ODATE;
        public LinearLayout line_tmp_small;
        public LinearLayout line_out2;
        public RelativeLayout rela_out1;

        /**
         * Runs once per inflated row, so later binds only change text rather than repeating the
         * lookups.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            工單單號 = itemView.findViewById(R.id.recycle_po_num);
            工單日期 = itemView.findViewById(R.id.recycle_po_date);
            客戶名稱 = itemView.findViewById(R.id.recycle_cus_name);
            印件名稱 = itemView.findViewById(R.id.recycle_product_name);
            產品品號 = itemView.findViewById(R.id.recycle_product_pronum);
            訂單數量 = itemView.findViewById(R.id.recycle_order_num);
            預交日期 = itemView.findViewById(R.id.recycle_preorder_date);
            說明 = itemView.findViewById(R.id.recycle_rem);
            KIND = itemView.findViewById(R.id.re_pod_kind);
            SVENDER = itemView.findViewById(R.id.re_pod_svender);
            DDESC = itemView.findViewById(R.id.re_pod_ddesc);
            TQTY = itemView.findViewById(R.id.re_pod_tqty);
            ODATE = itemView.findViewById(R.id.re_pod_odate);
        }
    }
}
