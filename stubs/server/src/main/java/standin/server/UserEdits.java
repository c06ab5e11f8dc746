package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Base64;

/**
 * The HTTP side's user edits (POST /api/user/findPassword, /api/user/updateUserInfo), on the users of
 * the {@link Store} that the NIO side shares: a password set again with the captcha sent to the
 * number, and the logged-in user's sex, nickname and avatar.
 */
public class UserEdits {

    private final Store store;
    /** Avatars uploaded, by the user's uid: the picture's bytes. */
    public final java.util.Map<String, byte[]> photos = new java.util.HashMap<>();

    UserEdits(Store store) {
        this.store = store;
    }

    // 找回密码: 以发到该手机号的验证码设置新密码
    JsonElement findPassword(JsonObject body) {
        Store.User u = store.user(HttpApi.need(body, "userName", "手机号"));
        String password = HttpApi.need(body, "password", "新密码");
        store.checkCaptcha(u.phone, HttpApi.need(body, "captcha", "验证码"));
        // kept as the NIO side keeps it: the lower-case hex MD5 that the app's NIO transport sends
        u.password = md5(password);
        return null;
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // 修改用户信息: 请求中带了的字段(性别, 昵称, 头像), 答以修改后的用户信息
    JsonElement updateUserInfo(JsonObject body, Store.User u) {
        if (u == null) {
            throw new Refusal("20027", "登录已失效，请重新登录");
        }
        String sex = HttpApi.str(body, "sex");
        if (sex != null) {
            if (!"0".equals(sex) && !"1".equals(sex)) {
                throw new Refusal("1002", "性别不正确");
            }
            u.sex = Integer.parseInt(sex);
        }
        String nickName = HttpApi.str(body, "nickName");
        if (nickName != null) {
            u.nickname = nickName;
        }
        String photoData = HttpApi.str(body, "photoData");
        if (photoData != null) {
            photos.put(u.uid, Base64.getDecoder().decode(photoData));
            u.photo = "/photo/" + u.uid + "/" + HttpApi.str(body, "photoName");
        }
        return info(u);
    }

    static JsonObject info(Store.User u) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", u.uid);
        info.addProperty("userName", u.phone);
        info.addProperty("nickName", u.nickname);
        info.addProperty("sex", u.sex < 0 ? "" : String.valueOf(u.sex));
        info.addProperty("photo", u.photo);
        String photo = u.photo == null ? "" : u.photo;
        info.addProperty("photoName", photo.substring(photo.lastIndexOf('/') + 1));
        info.addProperty("userScore", u.score);
        info.addProperty("withDrawPwd", false);
        info.addProperty("sign", u.signIns.contains(LocalDate.now()));
        info.addProperty("jpushId", u.uid);
        return info;
    }
}
