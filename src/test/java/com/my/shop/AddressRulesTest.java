/*
 * Checks address rules without screens: parsed city and district data grouped by parent code, the
 * default address AddressLoader picks from server data, and how Address joins its parts. Region
 * data comes from files under stubs/data. defaultOf rebuilds the server's address list and reloads
 * it before each check.
 */
package com.my.shop;

import com.google.gson.JsonObject;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.shop.address.Address;
import com.my.shop.address.AddressLoader;
import com.my.ui.address.CityLoader;
import com.my.ui.address.DistrictLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

public class AddressRulesTest extends AppTestBase {

    /**
     * An unreadable file becomes an AssertionError, so the test fails at this point instead of
     * throwing a checked exception.
     */
    private static String raw(String file) {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs", "data", file)), "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void citiesAndDistrictsAreCutPerProvinceAndCity() {
        // The instance initializer of an anonymous subclass reaches the protected onParse, filling
        // the loader from the file without a download.
        CityLoader cities = new CityLoader(RuntimeEnvironment.getApplication()) {{ onParse(raw("city.json")); }};
        DistrictLoader districts = new DistrictLoader(RuntimeEnvironment.getApplication()) {{ onParse(raw("country.json")); }};
        String[][] cases = {{"32", "[南京市, 苏州市]"}, {"33", "[杭州市, 宁波市]"}, {"44", "[广州市, 深圳市, 珠海市]"},
                {"3201", "[玄武区, 秦淮区]"}, {"3302", "[海曙区, 江北区]"}, {"4404", "[香洲区, 斗门区]"}};
        for (String[] c : cases) {
            // Two-character keys are looked up among cities and four-character keys among
            // districts; for example, "32" must map to the names [南京市, 苏州市] in file order.
            assertEquals(c[1], (c[0].length() == 2 ? cities.get(c[0]).stream().map(CityLoader.City::getName)
                    : districts.get(c[0]).stream().map(DistrictLoader.District::getName)).collect(Collectors.toList()).toString());
        }
        // A code with no entries gives an empty list, not null, and so does a loader that has
        // parsed nothing.
        assertTrue(districts.get("3203").isEmpty());
        assertTrue(new CityLoader(RuntimeEnvironment.getApplication()).get("32").isEmpty()); // not loaded yet
        assertTrue(new DistrictLoader(RuntimeEnvironment.getApplication()).get("3201").isEmpty());
    }

    /**
     * Takes the server's first address as a template, so the list must be non-empty when this is
     * called. It then replaces the list with one copy per flag, with ids 1, 2, … and is_default
     * set from the flag.
     */
    private Address defaultOf(int... flags) {
        JsonObject seed = server.addresses.get(0);
        server.addresses.clear();
        for (int i = 0; i < flags.length; i++) {
            JsonObject a = seed.deepCopy();
            a.addProperty("id", i + 1);
            a.addProperty("is_default", flags[i]);
            server.addresses.add(a);
        }
        LoadParam all = new LoadParam();
        // A new LoadParam forces a fresh load, and the wait ensures getDefaultAddress reads the
        // rebuilt list rather than the earlier one.
        AddressLoader.getInstance().refreshResource(all);
        waitFor("addresses", () -> AddressLoader.getInstance().getLoadingStatus(all) == NetLoader.EnumLoadingStatus.LoadSuccess);
        return AddressLoader.getInstance().getDefaultAddress();
    }

    @Test
    public void defaultAddressIsTheFlaggedOneElseTheFirstElseNone() {
        // With flags (0,0,1) the flagged id 3 wins; with (0,0) the first, id 1, is chosen; with no
        // addresses the result is null.
        assertEquals(3, defaultOf(0, 0, 1).id);
        assertEquals(1, defaultOf(0, 0).id);
        assertNull(defaultOf());
    }

    @Test
    public void absoluteAddressJoinsThePartsUnlessGiven() {
        Address a = new Address();
        a.province = "广东省";
        a.city = "广州市";
        a.area = "天河区";
        a.address = "体育西路1号";
        // The parts are joined with no separator, and a non-null absolute_address replaces the
        // joined text.
        assertEquals("广东省广州市天河区体育西路1号", a.getAbsolute_address());
        a.absolute_address = "别处";
        assertEquals("别处", a.getAbsolute_address());
    }
}
