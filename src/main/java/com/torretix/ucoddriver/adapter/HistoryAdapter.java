/*
 * Shows a list of trip history records as rows and opens a detail dialog for a row when it is
 * tapped. onCreateViewHolder inflates item_history and ViewHolder caches its views.
 * onBindViewHolder fills the addresses, date, time, car number and a status icon, then attaches a
 * click listener that calls showHistoryDialog with the row index. The dialog reads the same list
 * entry again to build a fare breakdown. The list and context come from the constructor, and the
 * dialog field holds the latest dialog, which its Close label reads.
 */
package com.torretix.ucoddriver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretix.ucoddriver.R;
import com.torretix.ucoddriver.model.HistoryModel;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder>{
    /**
     * Used both to inflate rows and to build each detail dialog, so it must be able to host a
     * Dialog.
     */
    Context context;
    /**
     * Stored by reference, not copied, so the row count and contents follow whatever the caller
     * later does to this list.
     */
    ArrayList<HistoryModel> historyModelArrayList;
    /**
     * Each tap replaces this field with a new dialog. The Close listener reads the field when it
     * is clicked, so it dismisses whichever dialog was created most recently.
     */
    Dialog dialog;
    String totaltriptime,minhour,minprice,remainmmsvalue,firstmmsvalue,nighttimecharges,onewaycharges,totalamount;
    public HistoryAdapter(Context context, ArrayList<HistoryModel> historyModelArrayList) {
        this.context = context;
        this.historyModelArrayList = historyModelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the row's layout params resolve.
        View view= LayoutInflater.from(context).inflate(R.layout.item_history,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txtToaddress.setText(historyModelArrayList.get(position).getTripToArea());
        holder.txtFromaddress.setText(historyModelArrayList.get(position).getTripFromArea());
        holder.txtDate.setText(historyModelArrayList.get(position).getTripDate());
        holder.txtTime.setText(historyModelArrayList.get(position).getTripTime());

        // The listener keeps the index given at bind time and looks it up in the list only when
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHistoryDialog(position);
            }
        });

        // Status "5" means cancelled, the same code the dialog labels CANCELLED. Status must not
        // be null, since equals is called on it. A reused row gets the info icon back.
        if(historyModelArrayList.get(position).getStatus().equals("5")){
            holder.imgInfo.setImageResource(R.drawable.cancelledstamp);
        } else {
            holder.imgInfo.setImageResource(R.drawable.ic_info);
        }

        // The row's amount view shows the car number, not a price, and an empty car number shows
        // "-NA-". A null car number throws here, since equals is called on it.
        if(historyModelArrayList.get(position).getCarno().equals("")){
            holder.txtAmount.setText("-NA-");
        } else{
            holder.txtAmount.setText(historyModelArrayList.get(position).getCarno());
        }
    }

    /**
     * Builds the dialog, fills every field from the model, then lets the status branch set the
     * label. For a cancelled trip that branch overwrites the amounts, so the fill has to come
     * first.
     */
    private void showHistoryDialog(int position) {
        dialog=new Dialog(context);
        // The title feature is requested before setContentView, because Android rejects window
        // feature requests once content has been added.
        dialog.getWindow().getAttributes().windowAnimations= R.style.DialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_historydetails);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        // Set after the content so the dialog spans the full width while its height wraps the
        // breakdown.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView txtBookingId = dialog.findViewById(R.id.txtBookingId);
        TextView txtBookingtype = dialog.findViewById(R.id.txtBookingtype);
        TextView txtAmount = dialog.findViewById(R.id.txtAmount);
        TextView txtTotaltriptime = dialog.findViewById(R.id.txtTotaltriptime);
        TextView txtFirstmmstext = dialog.findViewById(R.id.txtFirstmmstext);
        TextView txtFirstmms = dialog.findViewById(R.id.txtFirstmms);
        TextView txtRemainmmstext = dialog.findViewById(R.id.txtRemainmmstext);
        TextView txtRemainmms = dialog.findViewById(R.id.txtRemainmms);
        TextView txtNighttimecharges = dialog.findViewById(R.id.txtNighttimecharges);
        TextView txtOnewaycharges = dialog.findViewById(R.id.txtOnewaycharges);

        txtBookingId.setText("Booking Id : " + historyModelArrayList.get(position).getBookingId());
        txtAmount.setText(historyModelArrayList.get(position).getTotalTripPrice());
        // String concatenation turns null into the text "null", so a missing total time shows
        // "null mins" rather than failing.
        txtTotaltriptime.setText(historyModelArrayList.get(position).getTotalTripTime()+" mins");
        // %1$s inserts the first argument, so a minimum of "30" reads "First 30 mins".
        txtFirstmmstext.setText(String.format("First %1$s mins",historyModelArrayList.get(position).getMinimumTripMinutes()));
        txtFirstmms.setText(historyModelArrayList.get(position).getMinimumTripMinutesCharges()+" rs");
        txtRemainmmstext.setText(String.format("Remain %1$s mins",historyModelArrayList.get(position).getRemainMins()));
        txtRemainmms.setText(historyModelArrayList.get(position).getRemainMinsCharges()+" rs");
        txtNighttimecharges.setText(historyModelArrayList.get(position).getNightTimeCharges()+" rs");
        txtOnewaycharges.setText(historyModelArrayList.get(position).getOnewayTripCharges()+" rs");

        // A status outside "1" to "5" matches no branch and leaves the layout's own text in
        // txtBookingtype. A null status throws NullPointerException.
        if(historyModelArrayList.get(position).getStatus().equals("1")){
            txtBookingtype.setText("INITIATE");
        } else if(historyModelArrayList.get(position).getStatus().equals("2")){
            txtBookingtype.setText("BOOKED");
        } else if(historyModelArrayList.get(position).getStatus().equals("3")){
            txtBookingtype.setText("STARTED");
        } else if(historyModelArrayList.get(position).getStatus().equals("4")){
            txtBookingtype.setText("END");
        } else if(historyModelArrayList.get(position).getStatus().equals("5")){
            txtBookingtype.setText("CANCELLED");
            // Every amount filled above is replaced, so a cancelled trip shows "0", "0 mins",
            // "First 0 mins" and "0 rs" whatever the model holds.
            txtAmount.setText("0");
            txtTotaltriptime.setText("0 mins");
            txtFirstmmstext.setText(String.format("First %1$s mins","0"));
            txtFirstmms.setText("0 rs");
            txtRemainmmstext.setText(String.format("Remain %1$s mins","0"));
            txtRemainmms.setText("0 rs");
            txtNighttimecharges.setText("0 rs");
            txtOnewaycharges.setText("0 rs");
        }

        TextView txtClose = dialog.findViewById(R.id.txtClose);
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return historyModelArrayList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding only sets text and images.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtToaddress,txtFromaddress,txtDate,txtTime,txtAmount;
        ImageView imgInfo;
        public ViewHolder(View itemView) {
            super(itemView);
            txtFromaddress=itemView.findViewById(R.id.txtFromAddress);
            txtToaddress=itemView.findViewById(R.id.txtToAddress);
            txtDate=itemView.findViewById(R.id.txtDate);
            txtTime=itemView.findViewById(R.id.txtTime);
            txtAmount=itemView.findViewById(R.id.txtAmount);
            imgInfo = itemView.findViewById(R.id.imgInfo);
        }
    }
}
