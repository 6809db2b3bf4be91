/*
 * Holds one print driver; init loads its library (the new form only when ver is 1), and GcA
 * forwards each conversion with mode 4.
 */
package com.evsavex.gcprinter;

import com.evsavex.drv.print;

import app.util.StringUtils;

public class GcAndroidAlg 
{
	private print printer = new print();
	private static final int MODE = 4;

	public void init(int ver) {
		boolean isNew = false;
		if (ver == 1)
			isNew = true;

		printer.loadLib(isNew);
	}

	public String GcA(String code, String out_file, String pkg,
                                String algfile, int width) {
		String api = pkg;
		// The suffix is joined only when both parts are non-empty, e.g. pkg "a" and algfile "b"
		// give "a_b".
		if (algfile != null && algfile.length() > 0 && api != null && api.length() > 0)
			api = StringUtils.concat(api, "_", algfile);
		return printer.exchangeString(code, out_file, api, 0, width, MODE);
	}
}
