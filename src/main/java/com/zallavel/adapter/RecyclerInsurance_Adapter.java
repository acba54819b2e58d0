/*
 * Binds each insured person to a row of three text fields, two sex buttons and a delete icon.
 * insurances is static, so the list passed to the most recently built adapter is the one every
 * instance and every outside reader of RecyclerInsurance_Adapter.insurances sees. Each bind first
 * detaches the holder's previous watchers and fills the fields. It then attaches new listeners
 * that close over this bind's person and position. Delete and the sex toggles change the list and
 * call notifyDataSetChanged, so every row rebinds with fresh positions.
 */
package com.zallavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavel.R;
import com.zallavel.tools.infos.InsuranceInfo;

import java.util.ArrayList;

/**
 * Edits the list of insured people in place. Every text edit and sex toggle writes straight into
 * the InsuranceInfo objects held in insurances.
 */
public class RecyclerInsurance_Adapter extends RecyclerView.Adapter<RecyclerInsurance_Adapter.ViewHolder> {
    private Context mContext;
    public static ArrayList<InsuranceInfo> insurances;

    public RecyclerInsurance_Adapter(Context mContext,ArrayList<InsuranceInfo> insurances){
        this.mContext=mContext;
        RecyclerInsurance_Adapter.insurances=insurances;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insurance, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // p and position are captured by every listener below and stay valid only until the next
        // rebind of this holder.
        final InsuranceInfo p = insurances.get(position);
        // The watchers of the row's previous bind go first, so setText below writes into no other
        // person.
        holder.etName.removeTextChangedListener(holder.nameWatcher);
        holder.etPassport.removeTextChangedListener(holder.passportWatcher);
        holder.etBirthday.removeTextChangedListener(holder.birthdayWatcher);
        holder.etName.setText(p.getName());
        holder.etPassport.setText(p.getPassport());
        holder.etBirthday.setText(p.getBirthday());

        // getSex() must not be null, since equals is called on it; a value other than "女" or "男"
        // leaves both buttons gray.
        holder.tvWomen.setTextColor(mContext.getResources().getColor(p.getSex().equals("女") ? R.color.white : R.color.black_666));
        holder.tvMan.setTextColor(mContext.getResources().getColor(p.getSex().equals("男") ? R.color.white : R.color.black_666));
        holder.tvWomen.setBackgroundResource(p.getSex().equals("女") ? R.drawable.btn_blue : R.drawable.btn_gray);
        holder.tvMan.setBackgroundResource(p.getSex().equals("男") ? R.drawable.btn_blue : R.drawable.btn_gray);

        //点击删掉的时候
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last remaining person cannot be deleted; with one entry the click does
                // nothing. The full rebind matters because positions captured in other rows shift:
                // deleting index 0 of three moves the former index 2 to 1.
                if (insurances.size() > 1) {
                    insurances.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        //切换sex
        holder.tvWomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!p.getSex().equals("女")) {
                    Log.w("hurry", "保险数量：" + insurances.size() + " 位置：" + position);
                    p.setSex("女");
                    // set stores the same object already at this index; the change comes from
                    // setSex on p, and the rebind repaints both buttons.
                    insurances.set(position, p);
                    notifyDataSetChanged();
                }
            }
        });
        holder.tvMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!p.getSex().equals("男")) {
                    Log.w("hurry", "保险数量：" + insurances.size() + " 位置：" + position);
                    p.setSex("男");
                    insurances.set(position, p);
                    notifyDataSetChanged();
                }
            }
        });

        //编辑框监听器
        holder.etName.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit writes into p at once, and no rebind is requested here.
                p.setName(s.toString());
                insurances.set(position, p);
            }
        });
        holder.etPassport.addTextChangedListener(holder.passportWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                p.setPassport(s.toString());
                insurances.set(position, p);
            }
        });
        holder.etBirthday.addTextChangedListener(holder.birthdayWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                p.setBirthday(s.toString());
                insurances.set(position, p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return insurances==null?0:insurances.size();
    }

    /**
     * The three watcher fields are null until the first bind and afterwards hold the watchers the
     * last bind attached.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        EditText etName;
        EditText etPassport;
        EditText etBirthday;
        TextView tvMan;
        TextView tvWomen;
        ImageView ivDel;
        TextWatcher nameWatcher, passportWatcher, birthdayWatcher;

        public ViewHolder(View v) {
            super(v);
            etName = (EditText) v.findViewById(R.id.etItem_insurance_name);
            etPassport = (EditText) v.findViewById(R.id.etItem_insurance_passport);
            etBirthday = (EditText) v.findViewById(R.id.etItem_insurance_birthday);
            tvMan = (TextView) v.findViewById(R.id.tvItem_insurance_man);
            tvWomen = (TextView) v.findViewById(R.id.tvItem_insurance_woman);
            ivDel = (ImageView) v.findViewById(R.id.ivItem_insurance_del);
        }
    }
}
