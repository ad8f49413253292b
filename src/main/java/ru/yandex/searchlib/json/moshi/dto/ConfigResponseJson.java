package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.i;

/**
 * Holds only the install type nested under the "lannovo" key.
 */
public class ConfigResponseJson {

    @i(a = "lannovo")
    public Lannovo LannoVo;

    public static final class Lannovo {

        @i(a = "install_type")
        public String InstallType;
    }
}
