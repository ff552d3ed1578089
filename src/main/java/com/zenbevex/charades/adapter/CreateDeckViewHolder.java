package com.zenbevex.charades.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenbevex.charades.InputActivity;
import com.zenbevex.charades.R;

/**
 * The "create deck" cell that EditDeckActivity puts before the decks (layout first_deck_card). A
 * tap opens InputActivity for a new deck: an empty DECK_ID means no deck yet.
 */
public class CreateDeckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView text1;

    public CreateDeckViewHolder(View itemView) {
        super(itemView);
        text1 = itemView.findViewById(R.id.text1);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent i = new Intent(context, InputActivity.class);
        i.putExtra(InputActivity.KEY_DECK_ID, "");
        i.putExtra(InputActivity.KEY_DECK_NAME, "");
        context.startActivity(i);
    }
}
