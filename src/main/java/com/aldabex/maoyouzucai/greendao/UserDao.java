package com.aldabex.maoyouzucai.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.aldabex.maoyouzucai.greendao.models.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER". Written in the form greenDAO generates for the User entity.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property Signature = new Property(5, String.class, "signature", false, "SIGNATURE");
        public final static Property IsVip = new Property(6, boolean.class, "isVip", false, "IS_VIP");
        public final static Property VipEndDate = new Property(7, String.class, "vipEndDate", false, "VIP_END_DATE");
        public final static Property IsSign = new Property(8, boolean.class, "isSign", false, "IS_SIGN");
        public final static Property SignDays = new Property(9, int.class, "signDays", false, "SIGN_DAYS");
        public final static Property Coins = new Property(10, long.class, "coins", false, "COINS");
        public final static Property ExtraCoins = new Property(11, long.class, "extraCoins", false, "EXTRA_COINS");
        public final static Property Diamonds = new Property(12, int.class, "diamonds", false, "DIAMONDS");
        public final static Property Phone = new Property(13, String.class, "phone", false, "PHONE");
        public final static Property Qq = new Property(14, String.class, "qq", false, "QQ");
        public final static Property Wx = new Property(15, String.class, "wx", false, "WX");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TOKEN\" TEXT," + // 1: token
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"GENDER\" INTEGER NOT NULL ," + // 4: gender
                "\"SIGNATURE\" TEXT," + // 5: signature
                "\"IS_VIP\" INTEGER NOT NULL ," + // 6: isVip
                "\"VIP_END_DATE\" TEXT," + // 7: vipEndDate
                "\"IS_SIGN\" INTEGER NOT NULL ," + // 8: isSign
                "\"SIGN_DAYS\" INTEGER NOT NULL ," + // 9: signDays
                "\"COINS\" INTEGER NOT NULL ," + // 10: coins
                "\"EXTRA_COINS\" INTEGER NOT NULL ," + // 11: extraCoins
                "\"DIAMONDS\" INTEGER NOT NULL ," + // 12: diamonds
                "\"PHONE\" TEXT," + // 13: phone
                "\"QQ\" TEXT," + // 14: qq
                "\"WX\" TEXT);"); // 15: wx
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        stmt.bindLong(5, entity.getGender());
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(6, signature);
        }
        stmt.bindLong(7, entity.getIsVip() ? 1L : 0L);
        String vipEndDate = entity.getVipEndDate();
        if (vipEndDate != null) {
            stmt.bindString(8, vipEndDate);
        }
        stmt.bindLong(9, entity.getIsSign() ? 1L : 0L);
        stmt.bindLong(10, entity.getSignDays());
        stmt.bindLong(11, entity.getCoins());
        stmt.bindLong(12, entity.getExtraCoins());
        stmt.bindLong(13, entity.getDiamonds());
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(14, phone);
        }
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(15, qq);
        }
        String wx = entity.getWx();
        if (wx != null) {
            stmt.bindString(16, wx);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        stmt.bindLong(5, entity.getGender());
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(6, signature);
        }
        stmt.bindLong(7, entity.getIsVip() ? 1L : 0L);
        String vipEndDate = entity.getVipEndDate();
        if (vipEndDate != null) {
            stmt.bindString(8, vipEndDate);
        }
        stmt.bindLong(9, entity.getIsSign() ? 1L : 0L);
        stmt.bindLong(10, entity.getSignDays());
        stmt.bindLong(11, entity.getCoins());
        stmt.bindLong(12, entity.getExtraCoins());
        stmt.bindLong(13, entity.getDiamonds());
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(14, phone);
        }
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(15, qq);
        }
        String wx = entity.getWx();
        if (wx != null) {
            stmt.bindString(16, wx);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected User readEntity(Cursor cursor, int offset) {
        User entity = new User( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // token
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
                cursor.getInt(offset + 4), // gender
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // signature
                cursor.getShort(offset + 6) != 0, // isVip
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // vipEndDate
                cursor.getShort(offset + 8) != 0, // isSign
                cursor.getInt(offset + 9), // signDays
                cursor.getLong(offset + 10), // coins
                cursor.getLong(offset + 11), // extraCoins
                cursor.getInt(offset + 12), // diamonds
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // phone
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // qq
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // wx
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setSignature(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsVip(cursor.getShort(offset + 6) != 0);
        entity.setVipEndDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsSign(cursor.getShort(offset + 8) != 0);
        entity.setSignDays(cursor.getInt(offset + 9));
        entity.setCoins(cursor.getLong(offset + 10));
        entity.setExtraCoins(cursor.getLong(offset + 11));
        entity.setDiamonds(cursor.getInt(offset + 12));
        entity.setPhone(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setQq(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWx(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
