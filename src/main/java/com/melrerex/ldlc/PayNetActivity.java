package com.melrerex.ldlc;

/**
 * Alipay web payment: shows the page at the extra URL_NET, as WeixinActivity shows its page.
 */
public class PayNetActivity extends WeixinActivity {
	@Override
	public void loadUrlBySlef(String url) {
		super.loadUrlBySlef(getIntent().getStringExtra("URL_NET"));
	}
}
