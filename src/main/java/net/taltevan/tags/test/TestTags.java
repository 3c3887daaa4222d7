/*
 * Loads a tag service and an extractor from a Spring XML context and times bulk calls against them
 * in wall-clock milliseconds. init must run first, because it fills the static fields that every
 * test method reads. main runs only the extractor test, which passes each extracted tag and its
 * count to the service with "baidu" as the second argument.
 */
package net.taltevan.tags.test;

import java.util.List;

import net.taltevan.tags.ITagService;
import net.taltevan.tags.extractors.IExtractor;

import org.json.JSONObject;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TestTags {
    static ApplicationContext context;
    static ITagService tagService;
    static IExtractor baiduExtractor;

    public static void init() throws Exception {
        context = new ClassPathXmlApplicationContext(new String[]{"net/taltevan/tags/test/testContext.xml"});
        tagService = (ITagService) context.getBean("remoteTagService");
        baiduExtractor = (IExtractor) context.getBean("baiduExtractor");
    }

    static void testAddTag() {
        long begin = System.currentTimeMillis();
        int times = 100000;
        for (int i = 0; i < times; i++) {
            try {
                // i % 1000 cycles through 1000 distinct tag strings, so 100000 calls add each one
                // 100 times; for example, i = 1234 adds "234". A failed call is printed and the
                // loop keeps going.
                tagService.addTag("" + i % 1000, "all", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Progress is printed once every 1000 iterations.
            if (i % 1000 == 0)
                System.out.println(i);
        }
        long end = System.currentTimeMillis();

        System.out.println("test addTag " + times + " times:" + (end - begin) + "(ms)");
    }

    static void testGetHints() throws Exception {
        long begin = System.currentTimeMillis();
        int count = 10000;
        for (int i = 0; i < count; i++) {
            // Over 10000 iterations, each of the 1000 strings is queried ten times.
            List<JSONObject> hints = tagService.getHints("all", "" + i % 1000, 30);
            StringBuilder strBuf = new StringBuilder();
            strBuf.append(i % 1000).append(":");
            for (JSONObject jhint : hints) {
                strBuf.append(jhint.toString()).append(";");
            }
            System.out.println(strBuf.toString());
        }
        long end = System.currentTimeMillis();
        System.out.println("test getHints " + count + " times:" + (end - begin) + "(ms)");
    }

    static void testBaidu() throws Exception {
        long begin = System.currentTimeMillis();
        List<JSONObject> tagInfos = baiduExtractor.getTagInfos();
        for (JSONObject jinfo : tagInfos) {
            // If either key is missing, getString or getInt throws, and the rest of the list is
            // skipped because nothing here catches the exception.
            tagService.addTag(jinfo.getString("tag"), "baidu", jinfo.getInt("count"));
        }
        long end = System.currentTimeMillis();
        System.out.println("test testBaidu " + (end - begin) + "(ms)");
    }

    public static void main(String[] args) throws Exception {
        init();
        testBaidu();
    }
}
