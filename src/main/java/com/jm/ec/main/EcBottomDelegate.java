/*
 * Defines the app's main bottom navigation: five tabs, each pairing a BottomTabBean (two drawables
 * and a label) with the delegate shown for it. The pairs are handed to the base class through the
 * ItemBuilder. The base class also reads the starting tab index and the highlight color from the
 * overrides here. While started, this delegate is registered on the activity-scoped event bus.
 */
package com.jm.ec.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.jm.core.delegates.bottom.BaseBottomDelegate;
import com.jm.core.delegates.bottom.BottomItemDelegate;
import com.jm.core.delegates.bottom.BottomTabBean;
import com.jm.core.delegates.bottom.ItemBuilder;
import com.jm.ec.R;
import com.jm.ec.main.chat.ChatHomeDelegate;
import com.jm.ec.main.classhome.ClassHomeDelegate;
import com.jm.ec.main.classhome.FillingInfoDelegate;
import com.jm.ec.main.personal.PersonalDelegate;
import com.jm.ec.main.tool.ChatToolDelegate;

import java.util.LinkedHashMap;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

/**
 * @role 底部委托
 */
@SuppressWarnings("all")
public class EcBottomDelegate extends BaseBottomDelegate {
    @Override
    public LinkedHashMap<BottomTabBean, BottomItemDelegate> setItems(ItemBuilder builder) {
        // A LinkedHashMap keeps insertion order, so the tabs appear in exactly the order they are
        // put here.
        final LinkedHashMap<BottomTabBean, BottomItemDelegate> itemDelegateLinkedHashMap = new LinkedHashMap<>();
        itemDelegateLinkedHashMap.put(new BottomTabBean(R.drawable.home0, R.drawable.home1, "首页"), new ChatHomeDelegate());
        itemDelegateLinkedHashMap.put(new BottomTabBean(R.drawable.ke0, R.drawable.ke1, "课程"), new ClassHomeDelegate());
        itemDelegateLinkedHashMap.put(new BottomTabBean(R.drawable.help0, R.drawable.help1, "求助"), new FillingInfoDelegate());
        itemDelegateLinkedHashMap.put(new BottomTabBean(R.drawable.chat0, R.drawable.chat1, "聊天工具"), new ChatToolDelegate());
        itemDelegateLinkedHashMap.put(new BottomTabBean(R.drawable.me0, R.drawable.me1, "我的"), new PersonalDelegate());
        return builder.addItems(itemDelegateLinkedHashMap).build();
    }

    @Override
    public int setIndexDelegate() {
        // Index 0 is the first entry added above, the home tab backed by ChatHomeDelegate.
        return 0;
    }

    @Override
    public int setClickedColor() {
        return Color.parseColor("#282828");
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        super.onBindView(savedInstanceState, view);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so each started period
        // registers once and the bus holds no reference while stopped.
        EventBusActivityScope.getDefault(getActivity()).register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }

}
