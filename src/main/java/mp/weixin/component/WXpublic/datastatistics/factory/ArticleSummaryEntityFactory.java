/*
 * Builds an ArticleSummaryEntity from raw statistics values, copying each argument straight into
 * its setter and converting only the integer user-source code into an ArticleUserSource constant.
 */
package mp.weixin.component.WXpublic.datastatistics.factory;

import mp.weixin.component.WXpublic.datastatistics.ArticleSummaryEntity;
import mp.weixin.component.WXpublic.datastatistics.DataStatisticsEnum;

public class ArticleSummaryEntityFactory {
    public static ArticleSummaryEntity initArticleSummaryEntity(String refDate, int userSource, String msgId,
            String title, int intPageReadUser, int intPageReadCount, int oriPageReadUser, int oriPageReadCount,
            int shareUser, int shareScene, int shareCount, int addToFavUser, int addToFavCount) {
        ArticleSummaryEntity article = new ArticleSummaryEntity();
        article.setAddToFavCount(addToFavCount);
        article.setAddToFavUser(addToFavUser);
        article.setIntPageReadCount(intPageReadCount);
        article.setIntPageReadUser(intPageReadUser);
        article.setMsgId(msgId);
        article.setOriPageReadCount(oriPageReadCount);
        article.setOriPageReadUser(oriPageReadUser);
        article.setRefDate(refDate);
        article.setShareCount(shareCount);
        article.setShareScene(shareScene);
        article.setShareUser(shareUser);
        article.setTitle(title);
        // The lookup returns null for unlisted codes, so this branch substitutes UNKONW and the
        // entity's user source is never null: code 3 gives SCAN_QRCODE, code 9 gives UNKONW, and
        // -1 gives UNKONW directly from the lookup.
        DataStatisticsEnum.ArticleUserSource articleUserSource = DataStatisticsEnum.ArticleUserSource.getArticleUserSource(userSource);
        if (null != articleUserSource) {
            article.setUserSource(articleUserSource);
        } else {
            article.setUserSource(DataStatisticsEnum.ArticleUserSource.UNKONW);
        }
        return article;
    }

}
