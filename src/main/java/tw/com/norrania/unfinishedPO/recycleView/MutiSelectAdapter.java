/*
 * Shows a list of Contact records in a RecyclerView, inflating custlayout for every row. The
 * holder looks up three text views once, and onBindViewHolder copies each Contact's 流水號, 單包數量 and
 * 未出數量 into them, but only when custlayout is R.layout.prodoct_list. Both lists are kept by
 * reference from the caller.
 */
package tw.com.norrania.unfinishedPO.recycleView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.norrania.unfinished.R;

public class MutiSelectAdapter extends RecyclerView.Adapter<MutiSelectAdapter.MyViewHolder> {

    /**
     * The caller's list, not a copy; its size is the row count and each index maps to one row.
     */
    public ArrayList<Contact> usersList = new ArrayList<>();
    public ArrayList<Contact> selected_usersList = new ArrayList<>();
    /**
     * Overwritten by each bind; it holds only the most recently bound row's record.
     */
    Contact contact;
    Context mContext;
    int custlayout;

    public MutiSelectAdapter(Context context, ArrayList<Contact> usersList, ArrayList<Contact> selected_usersList, int custlayout){
        this.mContext=context;
        this.usersList=usersList;
        this.selected_usersList=selected_usersList;
        this.custlayout=custlayout;
    }

    @Override
    public MutiSelectAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //根據讀取到的布局文件,填充布局
        View view = LayoutInflater.from(parent.getContext())
                .inflate(custlayout, parent, false);
        //將填充好的的在傳入ViewHolder,即可返回ViewHolder對象

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MutiSelectAdapter.MyViewHolder viewHolder, int position) {

        contact = usersList.get(position);
        //如果是正常給定的佈局
        if(custlayout==R.layout.prodoct_list){
            TextView sn =viewHolder.sn;
            TextView num =viewHolder.num;
            TextView lastnum =viewHolder.lastnum;

            sn.setText(contact.get流水號());
            num.setText(contact.get單包數量());
            lastnum.setText(contact.get未出數量());
        }

    }

    @Override
    public int getItemCount() {
        return usersList.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder{
        //獲取Item中相應的view的引用
        //只讀取一次,後面只需要更改內容
        public TextView sn;
        public TextView num;
        public TextView lastnum;


        /**
         * findViewById returns null for ids the layout lacks; the layout check in onBindViewHolder
         * keeps those nulls from being dereferenced.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            sn = itemView.findViewById(R.id.tv_sn);
            num = itemView.findViewById(R.id.tv_num);
            lastnum = itemView.findViewById(R.id.tv_lastNum);
        }
    }
}
