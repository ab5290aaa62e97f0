/*
 * Pins down the helper rules that the app's requests depend on. Each test builds the expected
 * value by hand and compares it with a helper's output. Md5Util and MakeHfRequestUrlUtil cover
 * signing, and MD5, Base32 and DESUtils cover digests and encodings. ParserDataJson is checked as
 * it fills a ResultBean from a reply. The manifest, string and array package parsers read temp
 * files that write creates.
 */
package cn.com.elneza.mobile.platform.engine.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ArrayResources;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.parser.ArrayDataScriptParser;
import cn.com.elneza.mobile.platform.engine.script.parser.ManifestScriptParser;
import cn.com.elneza.mobile.platform.engine.script.parser.StringDataScriptParser;
import cn.com.elneza.mobile.platform.engine.ui.widget.CellLayout;
import cn.com.elneza.mobile.platform.engine.script.json.ParserDataJson;
import cn.com.elneza.mobile.platform.engine.script.utils.Base32;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.script.utils.MakeHfRequestUrlUtil;
import cn.com.elneza.mobile.platform.engine.ui.encryptKey.Md5Util;

/** The rules the requests rest on: signing, digests, ciphers and the reply parser. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void signsSortedParamsWithTheKey() throws Exception {
        // HashMap order is arbitrary, so a match against the expected string shows that the helper
        // sorts the keys itself: a, b, signtype.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("b", "2");
        map.put("a", "1");
        map.put("sign", "old");
        map.put("signtype", "MD5");
        // sign and securitykey stay out; the rest is sorted, URL-encoded and digested with the key
        String expected = MD5.getMd5("a%3D1%26b%3D2%26signtype%3DMD5" + "k");
        // The old sign value is replaced by the freshly computed digest in the map the helper
        // returns.
        assertEquals(expected, Md5Util.getSignFromInputMap(map, "k", "UTF-8").get("sign"));
    }

    @Test
    public void requestUrlSignFollowsTheNameOrder() throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("id", "7");
        // An empty value is where the two helpers differ: getMd5 keeps it as amt=, while getMd5_2
        // leaves the pair out.
        p.put("amt", "");
        // The pairs are joined in the order of the name list, id then amt, and not sorted, with
        // the key appended after the last pair.
        assertEquals(MD5.getMd5("id=7&amt=" + "key"), MakeHfRequestUrlUtil.getMd5("key", p, Arrays.asList("id", "amt")));
        assertEquals(MD5.getMd5("id=7" + "key"), MakeHfRequestUrlUtil.getMd5_2("key", p, Arrays.asList("id", "amt")));
    }

    @Test
    public void digestsAndCiphersMatchTheStandards() throws Exception {
        // This is the well-known MD5 of "abc", written as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMd5("abc"));
        // The 6 bytes make 48 bits, which is 10 five-bit groups of 5 bits, rounded up to 10
        // characters and padded with "=" to a block of 16.
        assertEquals("MZXW6YTBOI======", Base32.encode("foobar".getBytes("UTF-8")));
        assertEquals("foobar", new String(Base32.decode("MZXW6YTBOI======"), "UTF-8"));
        // DES takes an 8-byte key here; the check only proves the card number's prefix does not
        // appear in the ciphertext.
        String secret = DESUtils.encryption("6228480402564890018", "12345678");
        assertFalse(secret.contains("6228"));
        assertEquals("6228480402564890018", DESUtils.decrypt(secret, "12345678"));
        // Decrypting with the wrong key returns an empty string rather than throwing.
        assertEquals("", DESUtils.decrypt(secret, "87654321"));
    }

    @Test
    public void parsesAReplyIntoTheResultBean() {
        ResultBean bean = new ResultBean();
        // With dataKind '0', each datas entry is mapped from its targetid to its value, and the
        // header fields fill the bean.
        Map<String, String> map = new ParserDataJson().parserResponseJson(
                "{header:{dispCode:'050100',cmdCode:'1',dataKind:'0',headerMsg:'ok',error:0,resCode:'0'},"
                        + "datas:[{targetid:'version',value:'1.0'},{targetid:'force',value:'0'}]}", bean);
        assertEquals("1.0", map.get("version"));
        // Exactly the two datas entries become map entries, and the header fields are not added.
        assertEquals(2, map.size());
        assertEquals(0, bean.getResCode());
        assertEquals("ok", bean.getDesc());
        // another data kind keeps the raw datas only
        map = new ParserDataJson().parserResponseJson(
                "{header:{dispCode:'090100',cmdCode:'1',dataKind:'1',headerMsg:'',error:0,resCode:'0'},datas:[{a:1}]}", bean);
        // With dataKind '1' the map stays empty and the bean keeps the datas array as
        // re-serialized JSON, with its key quoted.
        assertTrue(map.isEmpty());
        assertEquals("[{\"a\":1}]", bean.getDatasString());
    }

    @Test
    public void parsesASmallPackage() throws Exception {
        File manifest = write("manifest.xml", "<manifest><name>水费</name><version>1.2</version><versionCode>3</versionCode>"
                + "<appType>htmlFive</appType><isChargeOrder></isChargeOrder></manifest>");
        AppInfo info = ManifestScriptParser.getAppInfoByParser(manifest, "1011");
        assertEquals("水费", info.getAppName());
        assertEquals(3, info.getVersionCode());
        // The appType text is matched to the CellLayoutType constant of the same name.
        assertEquals(CellLayout.CellLayoutType.htmlFive, info.getAppType());
        assertFalse(info.isChargeOrder());

        File strings = write("string.xml", "<resources><string name=\"a\">一</string><string key=\"a\">二</string></resources>");
        // Both the name and the key attribute name an entry, and the later one wins, so "a" maps
        // to the second string.
        assertEquals("二", StringDataScriptParser.getStringResources(strings).get("a"));

        File arrays = write("array.xml", "<resources><string-map name=\"banks\"><item value=\"1\">工行</item>"
                + "<ITEM value=\"2\" subItem=\"x\">农行</ITEM></string-map></resources>");
        ArrayResources banks = ArrayDataScriptParser.scriptResources(arrays).get("banks");
        assertEquals(2, banks.getItems().size());
        assertEquals("农行", banks.getItems().get(1).getText());
        assertEquals("x", banks.getItems().get(1).getSubResources());
    }

    private static File write(String name, String text) throws Exception {
        // createTempFile uses name as the suffix, so each call gets its own file even when the
        // names repeat.
        File f = File.createTempFile("pkg", name);
        FileOutputStream out = new FileOutputStream(f);
        // The text is written as UTF-8 so the parsers see the Chinese text unchanged.
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }
}
