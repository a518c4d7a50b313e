/*
 * Shows UserAccount rows with a name, a role, an active switch and an edit button, using
 * alternating background colours. Edit and status changes go to UsersController, identified by the
 * row's bind position stored in the holder. A status change passes a callback that flips the
 * switch back if the controller reports failure, and it detaches the listener while doing so. The
 * scrollbar letter comes from the first character of the formatted full name.
 */
package com.dalvolia.android.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.android.Controllers.UsersController;
import com.dalvolia.android.Models.UserAccount;
import com.dalvolia.android.R;
import com.turingtechnologies.materialscrollbar.INameableAdapter;

import github.nisrulz.recyclerviewhelper.RVHAdapter;
import github.nisrulz.recyclerviewhelper.RVHViewHolder;

import java.util.List;

import rx.functions.Action1;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ItemViewHolder> implements RVHAdapter, INameableAdapter {
    List<UserAccount> userList;
    Context context;
    UsersController controller;
    
    public UserListAdapter(Context context, UsersController controller, List<UserAccount> userList) {
        this.context = context;
        this.userList = userList;
        this.controller = controller;
    }
    
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_users, parent, false);
        return new ItemViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        
        // Odd positions get a light grey background and even positions white; for example,
        // position 3 is grey. Both branches set a colour because holders are recycled.
        if (position % 2 == 1) {
            holder.root.setBackgroundColor(Color.rgb(238, 238, 238));
        } else {
            holder.root.setBackgroundColor(Color.WHITE);
        }
        
        UserAccount user = userList.get(position);
        
        // The controller receives this bind position, not a user id.
        holder.id = position;
        holder.name.setText(context.getString(R.string.firstAndLastName, user.fname, user.lname));
        // Roles are chosen in this order: primaryUser gives primary, then isSalesPerson "2" gives
        // admin, and anything else gives standard.
        holder.role.setText(user.primaryUser ? R.string.userRolePrimary : user.isSalesPerson.equals("2") ? R.string.userRoleAdmin : R.string.userRoleStandard);
        // Detaching the listener first stops setChecked on a recycled holder from firing the
        // previous row's listener and calling changeUserStatus.
        holder.active.setOnCheckedChangeListener(null);
        holder.active.setChecked(user.active.equals("1"));
        // A primary user's switch is made INVISIBLE rather than GONE, so the row keeps its layout.
        holder.active.setVisibility(user.primaryUser ? View.INVISIBLE : View.VISIBLE);
        
        holder.edit.setOnClickListener(v -> controller.editUser(holder.id));
        
        holder.active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                
                // revert the switch without triggering this listener again
                Action1<Boolean> failureAction = aBoolean -> {
                    holder.active.setOnCheckedChangeListener(null);
                    holder.active.setChecked(!holder.active.isChecked());
                    holder.active.setOnCheckedChangeListener(this);
                };
                
                controller.changeUserStatus(holder.id, failureAction);
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return userList.size();
    }
    
    /**
     * Formats the same full name shown in the row, trims it and takes its first character. If the
     * trimmed name is empty, charAt throws and '#' is kept. Digits are returned as they are; for
     * example, " Ann Lee" gives 'A'.
     */
    @Override
    public Character getCharacterForElement(int element) {
        UserAccount user = userList.get(element);
        String name = context.getString(R.string.firstAndLastName, user.fname, user.lname);
        Character c = '#';
        try {
            c = name.trim().charAt(0);
        } catch (Exception e) {
            // keep '#' for an empty name
        }
        return c;
    }
    
    @Override
    public void onItemDismiss(int i, int i1) {
    
    }
    
    @Override
    public boolean onItemMove(int i, int i1) {
        return false;
    }
    
    public class ItemViewHolder extends RecyclerView.ViewHolder implements RVHViewHolder {
        
        View root;
        ImageButton edit;
        TextView name, role;
        SwitchCompat active;
        
        /**
         * The adapter position recorded by the last bind. It is read later by the edit and status
         * callbacks.
         */
        int id;
        
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            
            name = itemView.findViewById(R.id.name);
            role = itemView.findViewById(R.id.role);
            active = itemView.findViewById(R.id.active);
            edit = itemView.findViewById(R.id.edit);
        }
        
        /**
         * The select and clear callbacks only print to standard output.
         */
        @Override
        public void onItemSelected(int actionState) {
            System.out.println("Item is selected");
        }
        
        @Override
        public void onItemClear() {
            System.out.println("Item is unselected");
        }
        
        
    }
}
