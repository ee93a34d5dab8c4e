/*
 * 服务器替身（stubs/server）的一个账户：代替本应用自己服务器上的用户数据（无法取得）。
 * 密码只存加盐的 PBKDF2 散列；积分、连续记账天数、红包、兑换记录、小程序数据和同步上来的数据都在内存里。
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class User {
    static final SecureRandom RANDOM = new SecureRandom();

    public final int id;
    public String email, nickName, inviteCode;
    private byte[] salt, hash;
    /** 登录方式，如 email,weixin */
    public final Set<String> loginTypes = new LinkedHashSet<>();
    /** 绑定的第三方账号，平台:uid */
    public final Set<String> thirdParty = new LinkedHashSet<>();
    public int points, continuousDay;
    public LocalDate lastAccountDay;
    public final JsonArray coupons = new JsonArray(), exchanges = new JsonArray(), wxsp = new JsonArray();
    /** 全量上传的数据：表名 -> 行数组 */
    public volatile JsonObject cloud;

    User(int id, String email, String password) {
        this.id = id;
        this.email = email;
        setPassword(password);
    }

    void setPassword(String password) {
        salt = new byte[16];
        RANDOM.nextBytes(salt);
        hash = hash(password, salt);
    }

    boolean checkPassword(String password) {
        return MessageDigest.isEqual(hash, hash(password, salt));
    }

    private static byte[] hash(String password, byte[] salt) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 今天或昨天记过账，连续天数才算数 */
    int continuousDay(LocalDate today) {
        return lastAccountDay != null && !lastAccountDay.isBefore(today.minusDays(1)) ? continuousDay : 0;
    }
}
