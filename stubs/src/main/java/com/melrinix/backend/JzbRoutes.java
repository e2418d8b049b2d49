// Stand-in for the JZB escrow accounts (Ping An Bank's 见证宝; part of the backend stand-in): the server's
// own ledger. Opening an account binds a bank card, checked by a micro-deposit (company) or an SMS code.
package com.melrinix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrinix.backend.BackendServer.Account;
import com.melrinix.backend.BackendServer.ApiError;
import com.melrinix.backend.BackendServer.Call;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.str;

/**
 * A dealer may hold a company account (GS) and a personal one (GR). Each has a pay sub-account
 * ("00": orders are paid from it) and an income one ("SH": orders pay into it), each with a free
 * balance and a frozen amount, plus bound cards and entries (the ledger's lines). One account of a
 * dealer is the default: order income lands there. Seed accounts come from the data file (a dealer's
 * "jzb"); their opening balances are booked as recharges. The micro-deposit "sent" to a company's
 * card is printed to the log as "JZB micro-deposit for MOBILE: AMOUNT".
 *
 * For the order steps (18–19), package-private: {@link #hold} freezes a payer's money for an order,
 * {@link #release} pays the held money to the payee's default account, {@link #refund} gives it back.
 */
final class JzbRoutes {
    static final String PAY = "00", INCOME = "SH";
    /** Entry types: the code the list filters by, the text it shows. */
    private static final String[][] TYPES = {{"RECHARGE", "充值"}, {"WITHDRAW", "提现"}, {"FEE", "提现手续费"},
            {"FREEZE", "冻结"}, {"UNFREEZE", "解冻"}, {"PAY", "支付"}, {"INCOME", "收款"}};

    /** One account (GS or GR) of a dealer. */
    static final class Ledger {
        final Map<String, BigDecimal> free = new HashMap<>(), frozen = new HashMap<>();
        /** Cards: bank, acctNo, mobile. */
        final List<JsonObject> cards = new ArrayList<>();
        final List<Map<String, Object>> entries = new ArrayList<>();
        /** Opened before the upgrade: the dealer is asked for the upgrade check (clearingCorpInfo). */
        boolean old;

        Ledger() {
            for (String sub : new String[]{PAY, INCOME}) {
                free.put(sub, BigDecimal.ZERO.setScale(2));
                frozen.put(sub, BigDecimal.ZERO.setScale(2));
            }
        }
    }

    private final BackendServer s;
    /** dealerId -> kind (GS/GR) -> account. */
    private final Map<String, Map<String, Ledger>> ledgers = new HashMap<>();
    /** dealerId -> kind of its default account. */
    private final Map<String, String> defaults = new HashMap<>();
    /** dealerId -> the card waiting for its check: kind, bank, acctNo, mobile, amount (company). */
    private final Map<String, JsonObject> pending = new HashMap<>();
    private final BigDecimal fee;

    JzbRoutes(BackendServer s) {
        this.s = s;
        fee = new BigDecimal(str(s.catalogue, "jzbWithdrawFee"));
        for (Account a : s.usersByPhone.values()) {
            JsonObject seedDealer = a.data.getAsJsonObject("seed"), jzb = seedDealer == null ? null : seedDealer.getAsJsonObject("jzb");
            if (jzb == null) continue;
            for (String kind : new String[]{"GS", "GR"}) {
                JsonObject seed = jzb.getAsJsonObject(kind);
                if (seed == null) continue;
                JsonObject card = new JsonObject();
                card.addProperty("bank", str(seed, "bank"));
                card.addProperty("acctNo", str(seed, "card"));
                card.addProperty("mobile", str(seed, "mobile"));
                Ledger l = open(a.dealerId, kind, card);
                l.old = seed.has("old") && seed.get("old").getAsBoolean();
                book(l, PAY, "RECHARGE", new BigDecimal(str(seed, "pay")), null);
                book(l, INCOME, "RECHARGE", new BigDecimal(str(seed, "income")), null);
            }
            if (jzb.has("default")) defaults.put(a.dealerId, str(jzb, "default"));
        }
        s.route("GET", "jzb/bankList", false, c -> {
            List<Object> banks = new ArrayList<>();
            for (JsonElement e : s.catalogue.getAsJsonArray("jzbBanks")) {
                JsonObject b = e.getAsJsonObject();
                banks.add(map("data_eicon_bank_branch_id", str(b, "id"), "data_first_letter", str(b, "letter"), "data_name", str(b, "name")));
            }
            return banks;
        });
        s.route("GET", "jzb/outJzbAccount", false, c -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Ledger> e : accounts(c.user.dealerId).entrySet()) {
                if (e.getValue().cards.isEmpty()) continue;
                JsonObject card = e.getValue().cards.get(0);
                out.add(map("data_account_type", e.getKey(), "data_acct_open_branch_name", str(card, "bank"),
                        "data_jzb_account_id", c.user.dealerId + "-" + e.getKey(), "data_member_acct_no", tail(str(card, "acctNo")),
                        "data_member_acct_no_full", str(card, "acctNo"), "data_sub_acct_no", PAY));
            }
            return out;
        });
        s.route("POST", "jzb/openJzbAccount", false, c -> {
            String kind = kind(c.need("accountType", "账户类型"));
            active(c);
            return map("data_is_open_jzb", accounts(c.user.dealerId).containsKey(kind) ? "1" : "0");
        });
        s.route("POST", "jzb/gsNewBindBankCard", false, c -> {
            c.need("memberName", "企业名称");
            c.need("memberGlobalId", "统一社会信用代码");
            c.need("reprName", "法人姓名");
            c.need("reprGlobalId", "法人身份证号");
            JsonObject card = card(c, "GS");
            String amount = String.format("0.%02d", 1 + s.random.nextInt(99));
            card.addProperty("amount", amount);
            s.say("JZB micro-deposit for " + str(card, "mobile") + ": " + amount);
            s.sendSms(str(card, "mobile"));
            return null;
        });
        s.route("POST", "jzb/gsNewCheckAmountInfo", false, c -> {
            JsonObject card = pendingCard(c, "GS");
            if (money(c.need("authAmt", "转账金额")).compareTo(new BigDecimal(str(card, "amount"))) != 0) {
                throw new ApiError(400, "400", "转账金额不正确");
            }
            s.checkSms(str(card, "mobile"), c.b("orderNo"));
            bind(c, card);
            return null;
        });
        s.route("POST", "jzb/grNewBindBankCard", false, c -> {
            c.need("memberName", "持卡人姓名");
            c.need("memberGlobalId", "身份证号");
            if ("1".equals(c.b("indivBusinessFlag"))) {
                c.need("companyName", "公司名称");
                c.need("companyGlobalId", "统一社会信用代码");
            }
            s.sendSms(str(card(c, "GR"), "mobile"));
            return null;
        });
        s.route("POST", "jzb/grNewAuthCodeInfo", false, c -> {
            JsonObject card = pendingCard(c, "GR");
            s.checkSms(str(card, "mobile"), c.b("messageCheckCode"));
            bind(c, card);
            return null;
        });
        s.route("GET", "jzb/accountInfo", false, c -> {
            String kind = kind(c.q("accountType"));
            Ledger l = ledger(c.user.dealerId, kind);
            String sub = sub(c.q("type"));
            return map("data_balance_price", l.free.get(sub).toPlainString(), "data_bank_card_list", cards(l),
                    "data_frozen_price", l.frozen.get(sub).toPlainString(),
                    "data_is_default", kind.equals(defaults.get(c.user.dealerId)) ? "1" : "0");
        });
        s.route("GET", "jzb/accountInfoDetail", false, c -> {
            Ledger l = ledger(c.user.dealerId, kind(c.q("accountType")));
            String sub = sub(c.q("type")), month = c.q("createdTime"), type = c.q("recordType");
            List<Object> out = new ArrayList<>();
            for (int i = l.entries.size() - 1; i >= 0; i--) {
                Map<String, Object> e = l.entries.get(i);
                if (!sub.equals(e.get("sub")) || (type != null && !type.isEmpty() && !type.equals(e.get("type")))) continue;
                if (month != null && !month.isEmpty() && !((String) e.get("data_created_time")).startsWith(month)) continue;
                Map<String, Object> deal = new LinkedHashMap<>(e);
                deal.remove("sub");
                deal.remove("type");
                out.add(deal);
            }
            List<Object> types = new ArrayList<>();
            for (String[] t : TYPES) types.add(map("data_type_cn", t[1], "data_type_en", t[0]));
            return map("data_record_list", BackendServer.page(out, c), "data_type_list", types);
        });
        s.route("GET", "jzb/dealerWithdrawCashGet", false, c -> {
            Ledger l = ledger(c.user.dealerId, kind(c.q("accountType")));
            return map("data_withdraw_fee", fee.toPlainString(), "data_balance_price", l.free.get(sub(c.q("type"))).toPlainString(),
                    "data_bank_card_list", cards(l));
        });
        s.route("POST", "jzb/dealerWithdrawCashPost", false, c -> {
            Ledger l = ledger(c.user.dealerId, kind(c.b("accountType")));
            String sub = sub(c.b("type"));
            BigDecimal amount = money(c.need("cashAmt", "提现金额"));
            if (l.cards.isEmpty()) throw new ApiError(400, "400", "请先绑定银行卡");
            if (amount.add(fee).compareTo(l.free.get(sub)) > 0) throw new ApiError(400, "400", "可用余额不足");
            book(l, sub, "WITHDRAW", amount.negate(), null);
            if (fee.signum() > 0) book(l, sub, "FEE", fee.negate(), null);
            s.say("JZB withdrawal of " + amount + " to card " + tail(str(l.cards.get(0), "acctNo")));
            return null;
        });
        s.route("POST", "jzb/defaultInAccount", false, c -> {
            String kind = kind(c.b("accountType"));
            ledger(c.user.dealerId, kind);
            defaults.put(c.user.dealerId, kind);
            return null;
        });
        s.route("GET", "jzb/getUnbindBankCardAuthCode", false, c -> {
            String mobile = c.need("mobile", "手机号");
            boolean bound = false;
            for (Ledger l : accounts(c.user.dealerId).values()) bound |= boundCard(l, mobile) != null;
            if (!bound) throw new ApiError(400, "400", "该手机号未绑定银行卡");
            s.sendSms(mobile);
            return null;
        });
        s.route("POST", "jzb/authCodeUnbindBankCard", false, c -> {
            Ledger l = ledger(c.user.dealerId, kind(c.b("accountType")));
            JsonObject card = boundCard(l, c.b("mobile"));
            if (card == null) throw new ApiError(400, "400", "该手机号未绑定银行卡");
            s.checkSms(c.b("mobile"), c.b("authCode"));
            l.cards.remove(card);
            return null;
        });
        s.route("POST", "jzb/clearingCorpInfoSendMsgCode", false, c -> {
            s.sendSms(str(oldLedger(c.user).cards.get(0), "mobile"));
            return null;
        });
        s.route("POST", "jzb/clearingCorpInfoCheckMsgCode", false, c -> {
            Ledger l = oldLedger(c.user);
            s.checkSms(str(l.cards.get(0), "mobile"), c.b("messageCheckCode"));
            l.old = false;
            return null;
        });
    }

    // ---- for the order steps: each call books the entries the lists show; 400 with the message on a shortfall

    /** Freezes the amount in the payer's pay sub-account for the order. */
    void hold(String dealerId, String kind, BigDecimal amount, String orderNo) throws ApiError {
        checkFree(dealerId, kind, amount);
        book(ledger(dealerId, kind), PAY, "FREEZE", amount.negate(), orderNo);
    }

    /** A shortfall in the payer's free balance answers 400, before a payment's code is sent. */
    void checkFree(String dealerId, String kind, BigDecimal amount) throws ApiError {
        if (amount.compareTo(ledger(dealerId, kind).free.get(PAY)) > 0) throw new ApiError(400, "400", "见证宝可用余额不足");
    }

    /** The card an account pays with (bank, acctNo, mobile: its payment codes go there); none answers 400. */
    JsonObject payCard(String dealerId, String kind) throws ApiError {
        Ledger l = ledger(dealerId, kind(kind));
        if (l.cards.isEmpty()) throw new ApiError(400, "400", "见证宝账户未绑定银行卡");
        return l.cards.get(0);
    }

    /** Pays the held amount out of the payer's frozen money into the income sub-account of the payee's default account. */
    void release(String dealerId, String kind, String payeeDealerId, BigDecimal amount, String orderNo) throws ApiError {
        Ledger from = ledger(dealerId, kind), to = ledger(payeeDealerId, defaults.get(payeeDealerId));
        unfreeze(from, amount);
        book(from, PAY, "PAY", amount.negate(), orderNo);
        book(to, INCOME, "INCOME", amount, orderNo);
    }

    /** Gives the held amount back to the payer's free balance. */
    void refund(String dealerId, String kind, BigDecimal amount, String orderNo) throws ApiError {
        Ledger l = ledger(dealerId, kind);
        unfreeze(l, amount);
        book(l, PAY, "UNFREEZE", amount, orderNo);
    }

    private static void unfreeze(Ledger l, BigDecimal amount) throws ApiError {
        if (amount.compareTo(l.frozen.get(PAY)) > 0) throw new ApiError(400, "400", "见证宝冻结金额不足");
        l.frozen.put(PAY, l.frozen.get(PAY).subtract(amount));
    }

    /** index/homepageRecommend's upgrade flags: an account opened before the upgrade; this phone is its bound mobile. */
    String oldExist(Account a) {
        for (Ledger l : accounts(a.dealerId).values()) if (l.old) return "1";
        return "0";
    }

    String isJzbMobile(Account a) {
        for (Ledger l : accounts(a.dealerId).values()) if (boundCard(l, a.phone) != null) return "1";
        return "0";
    }

    // ---- the ledger

    /** One line: moves the amount into (or, negative, out of) the sub-account's free balance; a freeze moves it to frozen. */
    private static void book(Ledger l, String sub, String type, BigDecimal amount, String orderNo) {
        if (amount.signum() == 0) return;
        if (!"PAY".equals(type)) l.free.put(sub, l.free.get(sub).add(amount));
        if ("FREEZE".equals(type)) l.frozen.put(sub, l.frozen.get(sub).subtract(amount));
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("data_created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        e.put("data_payment_no", orderNo);
        e.put("data_tran_amt", (amount.signum() > 0 ? "+" : "") + amount.toPlainString());
        for (String[] t : TYPES) if (t[0].equals(type)) e.put("data_type", t[1]);
        e.put("sub", sub);
        e.put("type", type);
        l.entries.add(e);
    }

    private Map<String, Ledger> accounts(String dealerId) {
        return ledgers.computeIfAbsent(dealerId, k -> new LinkedHashMap<>());
    }

    private Ledger ledger(String dealerId, String kind) throws ApiError {
        Ledger l = accounts(dealerId).get(kind);
        if (l == null) throw new ApiError(400, "400", "未开通见证宝账户");
        return l;
    }

    /** Opens the dealer's account of that kind (the first one is the default) or adds the card to it. */
    private Ledger open(String dealerId, String kind, JsonObject card) {
        Ledger l = accounts(dealerId).computeIfAbsent(kind, k -> new Ledger());
        l.cards.add(card);
        defaults.putIfAbsent(dealerId, kind);
        for (Account a : s.usersByPhone.values()) {
            if (!dealerId.equals(a.dealerId)) continue;
            if ("GS".equals(kind)) a.gsJzb = "1";
            else a.grJzb = "1";
        }
        return l;
    }

    private void bind(Call c, JsonObject card) {
        pending.remove(c.user.dealerId);
        String kind = str(card, "kind");
        card.remove("kind");
        card.remove("amount");
        open(c.user.dealerId, kind, card);
        s.say("JZB " + kind + " account of dealer " + c.user.dealerId + ": card " + tail(str(card, "acctNo")) + " bound");
    }

    /** The card a bind request names, kept as the dealer's pending one until its check. */
    private JsonObject card(Call c, String kind) throws ApiError {
        active(c);
        String bank = c.need("acctOpenBranchName", "开户银行"), acctNo = c.need("memberAcctNo", "银行卡号");
        String mobile = BackendServer.checkPhone(c.need("mobile", "银行预留手机号"));
        if (!acctNo.matches("\\d{12,19}")) throw new ApiError(400, "400", "请输入正确的银行卡号");
        JsonObject card = new JsonObject();
        card.addProperty("kind", kind);
        card.addProperty("bank", bank);
        card.addProperty("acctNo", acctNo);
        card.addProperty("mobile", mobile);
        pending.put(c.user.dealerId, card);
        return card;
    }

    private JsonObject pendingCard(Call c, String kind) throws ApiError {
        JsonObject card = pending.get(c.user.dealerId);
        if (card == null || !kind.equals(str(card, "kind"))) throw new ApiError(400, "400", "请先填写开户信息");
        return card;
    }

    private static JsonObject boundCard(Ledger l, String mobile) {
        for (JsonObject card : l.cards) if (str(card, "mobile").equals(mobile)) return card;
        return null;
    }

    /** JzbBankCard: the bank, the card number's last four digits, the mobile. */
    private static List<Object> cards(Ledger l) {
        List<Object> out = new ArrayList<>();
        for (JsonObject card : l.cards) {
            out.add(map("data_acct_open_branch_name", str(card, "bank"), "data_member_acct_no", tail(str(card, "acctNo")),
                    "data_mobile", str(card, "mobile")));
        }
        return out;
    }

    private Ledger oldLedger(Account a) throws ApiError {
        for (Ledger l : accounts(a.dealerId).values()) if (l.old && !l.cards.isEmpty()) return l;
        throw new ApiError(400, "400", "见证宝账户无需升级");
    }

    private static void active(Call c) throws ApiError {
        if (!"ACTIVE".equals(c.user.dealerStatus)) throw new ApiError(400, "400", "请先完成经销商认证");
    }

    private static String kind(String kind) throws ApiError {
        if (!"GS".equals(kind) && !"GR".equals(kind)) throw new ApiError(400, "400", "账户类型不正确");
        return kind;
    }

    private static String sub(String type) throws ApiError {
        if (!PAY.equals(type) && !INCOME.equals(type)) throw new ApiError(400, "400", "账户类型不正确");
        return type;
    }

    /** An amount in yuan, more than 0 with at most two decimals. */
    private static BigDecimal money(String text) throws ApiError {
        try {
            BigDecimal v = new BigDecimal(text);
            if (v.signum() > 0 && v.scale() <= 2) return v.setScale(2);
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiError(400, "400", "请输入正确的金额");
    }

    static String tail(String acctNo) {
        return acctNo.substring(Math.max(0, acctNo.length() - 4));
    }
}
