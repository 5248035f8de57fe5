package com.velvadex.bean.bill;

/**
 * 额度消费商品明细 (MY_CREDIT_GOOD_DETAIL), paged like the credit detail that its view receives
 */
public class CreditGoodDetailResp extends CreditLimitDetailResp {
}
