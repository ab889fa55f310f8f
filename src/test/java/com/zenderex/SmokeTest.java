package com.zenderex;

import static org.junit.Assert.assertEquals;

import com.zenderex.activity.HomeActivity;

import org.junit.Test;

public class SmokeTest extends AppCase {
    @Test
    public void demoSignsIn() {
        HomeActivity home = signIn("demo@example.com", "demo1234");
        waitUntil("categories", () -> ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.fragment_music_list_rvMusicCategory)).getAdapter() != null
                && ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.fragment_music_list_rvMusicCategory)).getAdapter().getItemCount() > 0);
        assertEquals("Music", home.getTitle().toString());
    }
}
