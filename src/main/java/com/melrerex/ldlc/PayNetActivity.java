package com.melrerex.ldlc;

/**
 * Alipay web payment: shows the page at the extra URL_NET, as WeixinActivity shows its page.
 */
public class PayNetActivity extends WeixinActivity {
	@Override
	public void loadUrlBySelf(String url) {
		// The url passed in is never used; without a URL_NET extra, getStringExtra gives null.
		super.loadUrlBySelf(getIntent().getStringExtra("URL_NET"));
	}
}
