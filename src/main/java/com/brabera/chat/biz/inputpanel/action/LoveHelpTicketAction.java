/*
 * Titles itself from the ticket, or 助力券 when the ticket's title is empty. On a tap it opens the
 * React Native LoveHelpTicket page for the chat partner, unless the ticket store shows no ticket.
 */
package com.brabera.chat.biz.inputpanel.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brabera.chat.biz.p2p.lovehelp.LoveHelpTicketStore;
import com.brabera.chat.rn.RNActivity;
import com.commonLib.util.toast.ToastUtils;
import com.netease.nim.uikit.bean.EnergyQMDBean;

/**
 * Opens the love-help ticket page for the chat partner; an OK result means the ticket was used.
 */
public class LoveHelpTicketAction extends BaseAction {
    private static final int REQUEST_USE_TICKET = 1;

    public LoveHelpTicketAction(EnergyQMDBean.LoveHelpTicket ticket, boolean isValid) {
        super(TextUtils.isEmpty(ticket.title) ? "助力券" : ticket.title);
    }

    @Override
    public void onClick() {
        // A null value, meaning not yet known, counts as no ticket, as does false.
        if (LoveHelpTicketStore.INSTANCE.getTicketAvailable().getValue() != Boolean.TRUE) {
            ToastUtils.show("暂无可用的助力券");
            return;
        }
        Intent intent = new Intent(getActivity(), RNActivity.class);
        intent.putExtra("component", "LoveHelpTicket");
        intent.putExtra("uid", getContainer().account);
        // The request code carries this action's slot; for example, index 2 gives (3 << 8) + 1 =
        // 769.
        getActivity().startActivityForResult(intent, makeRequestCode(REQUEST_USE_TICKET));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_USE_TICKET && resultCode == Activity.RESULT_OK) {
            // Once this is cleared, the next tap shows the toast instead of opening the page.
            LoveHelpTicketStore.INSTANCE.getTicketAvailable().setValue(false);
        }
    }
}
