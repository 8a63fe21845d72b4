/*
 * Ordered list of saved accounts in which addFirst puts the newest at index 0; lookups and removal
 * match by UserAccount's equals.
 */
package com.sytavel.hzcommon.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存的账号列表, 最近登录的在前
 */
public class UserAccounts {
    public List<UserAccount> accounts = new ArrayList<>();

    public void addFirst(UserAccount account) {
        // There is no duplicate check, so adding an account again without calling remove leaves
        // two copies; remove takes out only the first match.
        accounts.add(0, account);
    }

    public void remove(UserAccount account) {
        accounts.remove(account);
    }

    public boolean isContain(UserAccount account) {
        return accounts.contains(account);
    }

    public int size() {
        return accounts.size();
    }

    public List<UserAccount> getAccounts() {
        return accounts;
    }
}
