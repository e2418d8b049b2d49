// Stand-in for the app's order papers (part of the backend stand-in): sales contracts, car invoices and
// the documents' courier, payment vouchers, and the platform's invoices for the fees a dealer paid
// (issued at once as a PDF this server serves; a mail is only logged).
package com.melrinix.backend;

import com.google.gson.JsonObject;
import com.melrinix.backend.BackendServer.ApiError;
import com.melrinix.backend.BackendServer.Call;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.melrinix.backend.BackendServer.map;
import static com.melrinix.backend.BackendServer.str;
import static com.melrinix.backend.OrderRoutes.BUYER;
import static com.melrinix.backend.OrderRoutes.JZB;
import static com.melrinix.backend.OrderRoutes.OTHER;
import static com.melrinix.backend.OrderRoutes.SELLER;
import static com.melrinix.backend.OrderRoutes.set;

/**
 * Papers are kept on the order (data_sales_contract_image_url, data_car_invoice_image_url,
 * data_formalities_express_company/_no, data_pay_receipt_url: comma-separated uploaded files). The
 * seller's courier details move an order waiting for them on to the operator; the seller's
 * voucher moves an order waiting for it on to the car's release. Invoices: one for each fee the
 * reader's dealer paid on the order (service fee, supervision fee, value-added service), kept in the
 * order's {@code invoices} by goods type.
 */
final class InvoiceRoutes {
    /** The fees' goods types (the payments' kinds) and names. */
    private static final String[][] GOODS = {{"SERVICE_FEE", "服务费"}, {"SUP_FEE", "监管费"}, {"ADDED_VALUE", "增值服务费"}};
    private static final List<String> CLOSED = Arrays.asList("CANCEL", "CLOSED", "REFUND");

    private final BackendServer s;

    InvoiceRoutes(BackendServer s) {
        this.s = s;
        OrderRoutes orders = s.orderRoutes;
        s.route("POST", "order/updateSalesContract", false, c -> {
            JsonObject o = open(c, OTHER);
            set(o, "sales_contract_image_url", files(c, "salesContractImageUrl", "销售合同照片"));
            s.say("Order " + str(o, "data_out_trade_no") + ": sales contract uploaded");
            return null;
        });
        s.route("POST", "jzbOrder/updateSalesContract", false, c -> {
            JsonObject o = open(c, JZB);
            set(o, "sales_contract_image_url", files(c, "salesContractImageUrl", "合同照片"));
            s.say("Order " + str(o, "data_out_trade_no") + ": sales contract uploaded");
            return null;
        });
        s.route("POST", "order/updateFormalitiesExpress", false, c -> {
            JsonObject o = open(c, OTHER);
            boolean waiting = "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS".equals(str(o, "data_trade_order_status"));
            if (!waiting && str(o, "data_formalities_express_no").isEmpty()) throw new ApiError(400, "400", "车辆交付后才能寄出手续");
            set(o, "car_invoice_image_url", files(c, "carInvoiceImageUrl", "车辆发票照片"));
            set(o, "formalities_express_company", c.need("formalitiesExpressCompany", "快递公司"));
            set(o, "formalities_express_no", c.need("formalitiesExpressNo", "快递单号"));
            if (waiting) orders.move(o, "WAIT_OPERATOR_CONFIRM_FORMALITIES");
            return null;
        });
        s.route("POST", "order/updateReceipt", false, c -> {
            JsonObject o = open(c, OTHER);
            set(o, "pay_receipt_url", files(c, "payReceiptUrl", "凭证照片"));
            if ("WAITING_RECEIPT".equals(str(o, "data_trade_order_status"))) orders.move(o, "WAIT_SALES_EXPORT_CAR");
            return null;
        });
        s.route("GET", "order/findInvoiceList", false, c -> {
            JsonObject o = party(c);
            List<Object> out = new ArrayList<>();
            for (String[] g : GOODS) {
                JsonObject paid = paid(o, g[0], c.user.dealerId);
                // the seller's service fee is listed unpaid too (not to be invoiced), other fees once paid
                if (paid == null && (!g[0].equals("SERVICE_FEE") || !SELLER.equals(OrderRoutes.role(o, c.user)))) continue;
                JsonObject issued = issued(o, g[0]);
                List<Object> urls = new ArrayList<>();
                if (issued != null) {
                    urls.add(map("data_fphm", str(issued, "fphm"), "data_kprq", str(issued, "kprq"), "data_price", str(issued, "price"),
                            "data_url", str(issued, "url")));
                }
                out.add(map("data_goods_name", g[1], "data_goods_type", g[0], "data_invoice_url_list", urls,
                        "data_out_trade_no", str(o, "data_out_trade_no"), "data_price", paid == null ? "0.00" : str(paid, "amount"),
                        "data_status", paid == null ? -1 : issued == null ? 0 : 2, "data_taxnum", issued == null ? "" : str(issued, "taxnum")));
            }
            return out;
        });
        s.route("POST", "order/cxtServerkpOrderSync", false, c -> {
            JsonObject o = party(c);
            String type = c.need("goodsType", "发票类型"), title = c.need("buyername", "发票抬头"), taxnum = c.need("taxnum", "税号");
            String name = null;
            for (String[] g : GOODS) if (g[0].equals(type)) name = g[1];
            JsonObject paid = name == null ? null : paid(o, type, c.user.dealerId);
            if (paid == null) throw new ApiError(400, "400", "该费用不可开票");
            if (issued(o, type) != null) throw new ApiError(400, "400", "该发票已开具");
            if (!taxnum.matches("[0-9A-Za-z]{15,20}")) throw new ApiError(400, "400", "请输入正确的税号");
            JsonObject invoice = new JsonObject();
            String fphm = String.format("%08d", s.random.nextInt(100_000_000)), key = "invoice/" + fphm + ".pdf";
            invoice.addProperty("fphm", fphm);
            invoice.addProperty("kprq", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            invoice.addProperty("price", str(paid, "amount"));
            invoice.addProperty("title", title);
            invoice.addProperty("taxnum", taxnum.toUpperCase());
            invoice.addProperty("url", s.fileUrl(key));
            s.files.files.put(key, pdf("Invoice No. " + fphm, "Date " + str(invoice, "kprq"), "Order " + str(o, "data_out_trade_no"),
                    "Fee " + type + " " + str(paid, "amount") + " CNY", "Buyer tax number " + str(invoice, "taxnum")));
            if (!o.has("invoices")) o.add("invoices", new JsonObject());
            o.getAsJsonObject("invoices").add(type, invoice);
            s.say("Invoice " + fphm + " issued for the " + name + " of order " + str(o, "data_out_trade_no") + " to " + title);
            return null;
        });
        s.route("POST", "order/sendInvoiceMail", false, c -> {
            JsonObject o = party(c);
            String email = c.need("email", "邮箱");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "400", "请输入正确的邮箱");
            JsonObject issued = issued(o, c.need("goodsType", "发票类型"));
            if (issued == null) throw new ApiError(400, "400", "发票尚未开具");
            s.say("Invoice mail to " + email + ": invoice " + str(issued, "fphm") + " of order " + str(o, "data_out_trade_no") + ", " + str(issued, "url"));
            return null;
        });
    }

    /** The seller's order of that payment method, not closed. */
    private JsonObject open(Call c, String payment) throws ApiError {
        JsonObject o = s.orderRoutes.order(c);
        if (CLOSED.contains(str(o, "data_trade_order_status"))) throw new ApiError(400, "400", "订单已关闭");
        return s.orderRoutes.step(c, SELLER, payment, str(o, "data_trade_order_status"));
    }

    /** An order of the reader's, as its buyer or seller. */
    private JsonObject party(Call c) throws ApiError {
        JsonObject o = s.orderRoutes.order(c);
        if (!SELLER.equals(OrderRoutes.role(o, c.user)) && !BUYER.equals(OrderRoutes.role(o, c.user))) {
            throw new ApiError(403, "403", "不是您的订单");
        }
        return o;
    }

    /** The paid outside payment of that kind the dealer made on the order, or null. */
    private JsonObject paid(JsonObject o, String kind, String dealerId) {
        for (JsonObject p : s.orderRoutes.payments) {
            if (str(p, "outTradeNo").equals(str(o, "data_out_trade_no")) && kind.equals(str(p, "kind"))
                    && dealerId.equals(str(p, "payer")) && p.get("paid").getAsBoolean()) return p;
        }
        return null;
    }

    private static JsonObject issued(JsonObject o, String type) {
        return o.has("invoices") && o.getAsJsonObject("invoices").has(type) ? o.getAsJsonObject("invoices").getAsJsonObject(type) : null;
    }

    /** Uploaded files (comma-separated addresses): required. */
    private static String files(Call c, String field, String label) throws ApiError {
        String v = c.arg(field);
        if (v == null || v.replace(",", "").trim().isEmpty()) throw new ApiError(400, "400", "请上传" + label);
        return v.trim();
    }

    /** A one-page PDF with the lines (ASCII, Helvetica). */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
        for (String line : lines) text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
