package com.ixlaren.mmbusinesslogiclayer.db.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixlaren.addressBook.model.Favorite;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.db.table.FavoriteOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.db.table.FileIdMappingOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.db.table.IdMappingOrmTransformer;
import com.ixlaren.resource.model.FileRecv;
import com.ixlaren.resource.model.IdMapping;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The favourite, received-file and id-mapping DAOs on a fresh database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DaoImplTest {

    @After
    public void tearDown() {
        DbContext.close();
    }

    private static Favorite favorite(String id, String desc) {
        Favorite f = new Favorite();
        f.setId(id);
        f.setDescription(desc);
        return f;
    }

    private static FileRecv file(String id, long createTime) {
        FileRecv f = new FileRecv();
        f.setId(id);
        f.setFileName(id + ".txt");
        f.setCreateTime(createTime);
        return f;
    }

    @Test
    public void withoutAnOpenDatabaseTheAlternativeIsGiven() {
        FavoriteDaoImpl favorites = new FavoriteDaoImpl();
        favorites.mFavoriteOrmTransformer = new FavoriteOrmTransformer();
        assertNull(favorites.getByDesc("x"));
        assertTrue(favorites.list().isEmpty());
        FileRecvDaoImpl files = new FileRecvDaoImpl();
        files.mTransformer = new FileIdMappingOrmTransformer();
        assertTrue(files.loadRecentlyFileRecv(1, TimeUnit.HOURS).isEmpty());
    }

    @Test
    public void favoritesFilesAndMappingsAreStoredAndFound() {
        DbContext.open(RuntimeEnvironment.getApplication(), "dao.db");

        FavoriteDaoImpl favorites = new FavoriteDaoImpl();
        favorites.mFavoriteOrmTransformer = new FavoriteOrmTransformer();
        favorites.saveFavorites(Arrays.asList(favorite("f1", "team"), favorite("f2", "family")));
        // same key replaces
        favorites.saveFavorites(Arrays.asList(favorite("f1", "work")));
        assertEquals("f2", favorites.getByDesc("family").getId());
        assertEquals("f1", favorites.getByDesc("work").getId());
        assertNull(favorites.getByDesc("team"));
        assertEquals(2, favorites.list().size());

        FileRecvDaoImpl files = new FileRecvDaoImpl();
        files.mTransformer = new FileIdMappingOrmTransformer();
        long now = System.currentTimeMillis();
        DbContext.session().getFileRecvOrmDao().insertInTx(files.mTransformer.transform(Arrays.asList(
                file("old", now - TimeUnit.DAYS.toMillis(3)), file("a", now - TimeUnit.HOURS.toMillis(2)),
                file("b", now - TimeUnit.MINUTES.toMillis(5)))));
        List<FileRecv> lastDay = files.loadRecentlyFileRecv(1, TimeUnit.DAYS);
        assertEquals(2, lastDay.size());
        // newest first
        assertEquals("b", lastDay.get(0).getId());
        assertEquals("b.txt", lastDay.get(0).getFileName());
        assertEquals(3, files.loadRecentlyFileRecv(-1, TimeUnit.DAYS).size());

        IdMappingDaoImpl mappings = new IdMappingDaoImpl();
        mappings.mTransformer = new IdMappingOrmTransformer();
        IdMapping mapping = new IdMapping();
        mapping.setId("local-1");
        mapping.setMappingId("server-9");
        DbContext.session().getIdMappingOrmDao().insert(mappings.mTransformer.transform(mapping));
        assertEquals("server-9", mappings.list().get(0).getMappingId());
    }
}
