// Stand-in for Tencent IM (TIM v4) TIMGroupManager: groups (e.g. a live room's AVChatRoom) kept in
// memory with their members. Creating an existing group id fails with 10025 like the server. The
// relay holds only this machine's side: a group it has not seen was made on another device (a live
// room whose anchor is elsewhere), so joining it brings it in.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private final Map<String, Set<String>> groups = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    boolean exists(String groupId) {
        return groups.containsKey(groupId);
    }

    public void createGroup(String type, String groupId, String name, TIMValueCallBack<String> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            cb.onError(6014, "not logged in");
        } else if (groups.containsKey(groupId)) {
            cb.onError(10025, "group id has been used");
        } else {
            Set<String> members = new LinkedHashSet<>();
            members.add(user);
            groups.put(groupId, members);
            cb.onSuccess(groupId);
        }
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        String user = TIMManager.getInstance().getLoginUser();
        Set<String> members = groups.get(groupId);
        if (user.isEmpty()) {
            cb.onError(6014, "not logged in");
        } else {
            if (members == null) groups.put(groupId, members = new LinkedHashSet<>());
            members.add(user);
            cb.onSuccess();
        }
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        Set<String> members = groups.get(groupId);
        if (members == null) {
            if (cb != null) cb.onError(10010, "group not found: " + groupId);
            return;
        }
        members.remove(TIMManager.getInstance().getLoginUser());
        if (cb != null) cb.onSuccess();
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        if (groups.remove(groupId) == null) {
            if (cb != null) cb.onError(10010, "group not found: " + groupId);
        } else if (cb != null) {
            cb.onSuccess();
        }
    }

    /** User ids of the group's members. */
    public void getGroupMembers(String groupId, TIMValueCallBack<List<String>> cb) {
        Set<String> members = groups.get(groupId);
        if (members == null) cb.onError(10010, "group not found: " + groupId);
        else cb.onSuccess(new ArrayList<>(members));
    }
}
