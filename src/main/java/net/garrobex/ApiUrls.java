/*
 * Constants for the HTTP layer: keys and values of the JSON response envelope, base URLs, and
 * endpoint URLs made by appending a path to a base. The production bases call DomainConfig's host
 * getters, so they are computed when this interface is initialised rather than inlined as
 * compile-time constants.
 */
package net.garrobex;

/**
 * url 地址专门放在一个地址用于管理
 */

public interface ApiUrls {
    String CODE_KEY = "code";
    String SUCCESS_CODE = "A0000";
    String OK_CODE = "0";
    String MSG_KEY = "msg";
    String OK_STATUS = "ok";
    String DATA_KEY = "data";

    String TEST_API_BASE = "http://api-test.sample-host.example/";

    String API_BASE_URL = "https://" + DomainConfig.getApiHost() + "/";
    String API_BASE_URL_B = "https://" + DomainConfig.getLogHost() + "/";
    String LOG_BASE_TEST = "http://log-test.sample-host.example/";
    String LOG_BASE_TEST_B = "http://log-test.sample-host.example/";
    String LOG_BASE_URL = "https://" + DomainConfig.getStatsHost() + "/";
    String LOG_BASE_TEST_C = "http://log-test.sample-host.example/";
    String ADS_BASE_URL = "https://" + DomainConfig.getAdsHost() + "/";

    interface ApiEndpoints {
        /**
         * Uses API_BASE_URL_B, the log host, unlike the other entries of this group.
         */
        String GAME_EVENT_URL = API_BASE_URL_B + "log/game/event";
        String UPDATE_APP_URL = API_BASE_URL + "game/v1/updateApp";
        String GLOBAL_CONFIG_URL = API_BASE_URL + "config/global";
        String FEEDBACK_URL = API_BASE_URL + "v1/basic/feedback.json";
        String ADS_CONFIG_URL = API_BASE_URL + "ads/v1/configs";
        String ADS_PLAY_REPORT_URL = API_BASE_URL + "ads/v1/play/report";
        String ADS_ERR_REPORT_URL = API_BASE_URL + "ads/v1/play/err/report";
        String ACCOUNT_INFO_URL = API_BASE_URL + "game/v1/accountInfo";
        String RECOMMEND_HOME_URL = API_BASE_URL + "game/v1/recommend/home";
        String TRANSACTION_LIST_URL = API_BASE_URL + "game/v1/transactionList";
        String BEFORE_REWARD_URL = API_BASE_URL + "game/v1/beforeReward";
        String ADS_REWARD_URL =  API_BASE_URL + "game/v1/adsReward";
        String UMENG_UP_URL = API_BASE_URL + "ads/v1/umengUp";
    }

    interface LogEndpoints {
        String LOG_EVENT_URL = LOG_BASE_URL + "log/event";
        String ADS_EVENT_URL = ADS_BASE_URL + "log/ads/event";
    }
}
