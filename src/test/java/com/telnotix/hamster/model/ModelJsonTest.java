/*
 * Checks the model classes' JSON mapping: that nested values survive fromJson, toJson and fromJson
 * again, how absent keys, JSON null and wrongly typed values are read, that a non-object list
 * element raises JSONException, and how the role name falls back. The json() helper lets fixtures
 * use single quotes.
 */
package com.telnotix.hamster.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    /**
     * Every apostrophe becomes a double quote, so a fixture value cannot contain an apostrophe.
     */
    private static JSONObject json(String text) throws JSONException {
        return new JSONObject(text.replace('\'', '"'));
    }

    @Test
    public void nestedModelsSurviveToJsonThenFromJson() throws JSONException {
        // order detail -> sub-order -> goods -> attribute group -> attribute values, plus image;
        // the detail's JSON is what the sub-order screen gets, so it must read back whole
        OrderDetail detail = OrderDetail.fromJson(json("{'order_id':'9','suborders':[{'order_id':'10',"
                + "'order_sn':'S10','is_grab':1,'goods_list':[{'id':'5','name':'tea','img':{'thumb':'t.png'},"
                + "'attr':[{'attr_name':'color','attr_list':[{'attr_id':'1','attr_img':'red.png'}]}]}]}]}"));
        // The detail is reparsed from the string form of its toJson. The whole nested tree must be
        // written and read back, down to the attribute image.
        OrderDetail back = OrderDetail.fromJson(new JSONObject(detail.toJson().toString()));
        assertEquals("9", back.getOrder_id());
        ORDERS sub = back.getSuborderses().get(0);
        assertEquals("S10", sub.getSn());
        assertEquals(1, sub.getIs_grab());
        GOODS goods = sub.getGoodslist().get(0);
        assertEquals("tea", goods.getName());
        assertEquals("t.png", goods.getImg().getThumb());
        // An attribute group taken from the goods also round-trips on its own as a VOLUME.
        VOLUME group = VOLUME.fromJson(goods.getAttr().get(0).toJson());
        assertEquals("color", group.getAttr_name());
        assertEquals("red.png", group.getAttr_list().get(0).getAttr_img());

        // Category ids given as JSON numbers read back as the ints 4 and 3.
        CATEGORY_DETAIL category = CATEGORY_DETAIL.fromJson(json(
                "{'category_id':3,'category':[{'cat_id':4,'cat_name':'tea','parent_id':3}]}"));
        CATEGORY_DETAIL categoryBack = CATEGORY_DETAIL.fromJson(category.toJson());
        assertEquals(4, categoryBack.getCategory().get(0).getCat_id());
        assertEquals(3, categoryBack.getCategory().get(0).getParent_id());
        assertEquals("tea", categoryBack.getCategory().get(0).getCat_name());

        // goods_items is a single object, not a list. The return number 2 and the item's image
        // survive the round trip.
        ReturnOrder order = ReturnOrder.fromJson(json("{'return_id':'7','return_number':2,"
                + "'goods_items':{'goods_id':'5','return_number':2,'img':{'thumb':'g.png'}}}"));
        ReturnOrder orderBack = ReturnOrder.fromJson(order.toJson());
        assertEquals(2, orderBack.getReturnNumber());
        assertEquals("5", orderBack.getGoodsItem().getGoodsId());
        assertEquals("g.png", orderBack.getGoodsItem().getImage().getThumb());

        ADDRESS area = ADDRESS.fromJson(json("{'id':2,'region_list':[{'region_id':'11','region_name':'A'}]}"));
        ADDRESS areaBack = ADDRESS.fromJson(area.toJson());
        assertEquals(2, areaBack.getId());
        assertEquals("A", areaBack.getRegion_list().get(0).getRegion_name());

        // Snake-case keys such as is_merchant and last_ip are read and written back under the same
        // names.
        AdminUser user = AdminUser.fromJson(json("{'id':'1','username':'boss','last_ip':'::1',"
                + "'avator_img':'a.png','is_merchant':1,'access_token':'tk','mobile_enabled':1}"));
        AdminUser userBack = AdminUser.fromJson(user.toJson());
        assertEquals("::1", userBack.getLastIp());
        assertEquals("a.png", userBack.getAvatorImg());
        assertEquals(1, userBack.getMerchant());
        assertEquals("tk", userBack.getAccessToken());
        assertEquals(1, userBack.getMobileEnabled());
    }

    @Test
    public void missingKeysGiveDefaultsAndEmptyNestedParts() throws JSONException {
        // A null object gives a null model rather than an empty one.
        assertNull(ACT.fromJson(null));
        assertNull(GOODS.fromJson(null));
        assertNull(ReturnOrder.fromJson(null));

        // An empty object gives "" for strings, 0 for ints, false for booleans and null for a
        // nested object.
        ACT act = ACT.fromJson(new JSONObject());
        assertEquals("", act.getName());
        assertEquals(0, act.getId());
        assertFalse(act.isArea_address());
        assertNull(act.getImg());
        // an unset image and unset strings are left out, not written as null
        JSONObject actOut = new ACT().toJson();
        assertFalse(actOut.has("img"));
        assertFalse(actOut.has("name"));

        // goods_items absent: the order ends with no goods item although the field starts non-null
        assertNull(ReturnOrder.fromJson(json("{'return_id':'1'}")).getGoodsItem());
        assertFalse(ReturnOrder.fromJson(json("{'return_id':'1'}")).toJson().has("goods_items"));

        // Lists read from an empty object are empty, not null.
        VOLUME volume = VOLUME.fromJson(new JSONObject());
        assertEquals("", volume.getPrice());
        assertTrue(volume.getAttr().isEmpty());
        // empty lists are still written, so the round trip keeps them
        assertEquals(0, volume.toJson().getJSONArray("attr_list").length());

        // The category list is written even when nothing was read.
        assertTrue(CATEGORY_DETAIL.fromJson(new JSONObject()).toJson().has("category"));

        // For goods detail, the picture and merchant category lists start empty while the image
        // stays null.
        GOODSDETAIL goods = GOODSDETAIL.fromJson(new JSONObject());
        assertTrue(goods.getPictures().isEmpty());
        assertTrue(goods.getMerchant_category().isEmpty());
        assertNull(goods.getImg());

        FAVOUR_INFO info = FAVOUR_INFO.fromJson(new JSONObject());
        assertEquals("", info.getUsable_range());
        assertTrue(info.getGet_object_list().isEmpty());
        assertTrue(ORDERS.fromJson(new JSONObject()).getGoodslist().isEmpty());
    }

    @Test
    public void looseServerValuesAreCoerced() throws JSONException {
        // JSON null comes back as the text "null"
        assertEquals("null", VOLUME.fromJson(json("{'price':null}")).getPrice());
        // Text values are coerced: "true" reads as a boolean, "7" as the int 7, "1" as the int 1,
        // and text that is not a number such as "many" as 0. The numbers 12 and 3 read as the
        // strings "12" and "3".
        assertTrue(ACT.fromJson(json("{'isArea_address':'true'}")).isArea_address());
        CATEGORY_DETAIL detail = CATEGORY_DETAIL.fromJson(json("{'category_id':'7','goods_count':12}"));
        assertEquals(7, detail.getCategory_id());
        assertEquals("12", detail.getGoods_count());
        assertEquals(1, AdminUser.fromJson(json("{'is_merchant':'1'}")).getMerchant());
        assertEquals(0, ReturnOrder.fromJson(json("{'return_number':'many'}")).getReturnNumber());
        assertEquals("3", ATTR.fromJson(json("{'attr_id':3}")).getAttr_id());
    }

    @Test
    public void nonObjectListElementAbortsTheParse() throws JSONException {
        String[] bad = {"{'attr':[1]}", "{'attr_list':['x']}"};
        // A number in attr and a string in attr_list must each raise JSONException. fail(text)
        // names the fixture that parsed anyway.
        for (String text : bad) {
            try {
                VOLUME.fromJson(json(text));
                fail(text);
            } catch (JSONException expected) {
            }
        }
        try {
            // The same holds for the category list.
            CATEGORY_DETAIL.fromJson(json("{'category':[1]}"));
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void roleNameFallsBackToCashierButToJsonKeepsStoredValue() throws JSONException {
        // An absent role name and a JSON null role name both read as the default "收银员". toJson
        // still writes the stored text "null", and a given name is kept as is.
        assertEquals("收银员", AdminUser.fromJson(new JSONObject()).getRoleName());
        AdminUser nullRole = AdminUser.fromJson(json("{'role_name':null}"));
        assertEquals("收银员", nullRole.getRoleName());
        assertEquals("null", nullRole.toJson().getString("role_name"));
        assertEquals("店长", AdminUser.fromJson(json("{'role_name':'店长'}")).getRoleName());
    }
}
