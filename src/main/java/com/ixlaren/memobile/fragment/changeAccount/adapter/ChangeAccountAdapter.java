/*
 * Binds a caller-owned list of Account rows to item_change_account views, showing each name with a
 * mark where isSelect is true. The list is kept by reference, so callers edit it and then notify
 * the adapter. Each tap is forwarded with the holder's position at the time of the tap.
 */
package com.ixlaren.memobile.fragment.changeAccount.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.fragment.changeAccount.Account;

import java.util.List;

/**
 * The rows of the account list: each account's name, with a mark on the one in use. A tap hands
 * the row's position to the listener.
 */
public class ChangeAccountAdapter extends RecyclerView.Adapter<ChangeAccountAdapter.AccountHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private final List<Account> mAccounts;
    /**
     * Optional: taps are ignored while it is unset.
     */
    private OnItemClickListener mOnItemClickListener;

    public ChangeAccountAdapter(Context context, List<Account> accounts) {
        mContext = context;
        // Not copied, so edits to the caller's list show only after a notify call.
        mAccounts = accounts;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_change_account, parent, false);
        return new AccountHolder(view);
    }

    @Override
    public void onBindViewHolder(final AccountHolder holder, int position) {
        Account account = mAccounts.get(position);
        holder.mName.setText(account.getName());
        // INVISIBLE rather than GONE keeps every row the same size whether or not it is marked.
        holder.mSelected.setVisibility(account.isSelect() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position is read when the tap happens, so it follows moves made after
                // binding; it can be NO_POSITION (-1) while a layout update is pending.
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return mAccounts == null ? 0 : mAccounts.size();
    }

    static class AccountHolder extends RecyclerView.ViewHolder {
        final TextView mName;
        final View mSelected;

        AccountHolder(View itemView) {
            super(itemView);
            // The two ids must exist in item_change_account, or the fields hold null and binding
            // fails.
            mName = (TextView) itemView.findViewById(R.id.tv_account_name);
            mSelected = itemView.findViewById(R.id.iv_account_selected);
        }
    }
}
