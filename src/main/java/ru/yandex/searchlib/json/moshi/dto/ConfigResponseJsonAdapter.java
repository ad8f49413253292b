package ru.yandex.searchlib.json.moshi.dto;

import com.b.a.h;

import ru.yandex.searchlib.d.b;
import ru.yandex.searchlib.json.g;

public class ConfigResponseJsonAdapter {

    @h
    b fromJson(ConfigResponseJson configResponseJson) throws g {
        // This null check must come before the install type read below, which dereferences
        // LannoVo.
        if (configResponseJson.LannoVo == null) {
            throw new g("LannoVo is null");
        }

        // A missing install type, or one rejected by b.a, fails the whole parse with an exception
        // rather than returning null.
        if (configResponseJson.LannoVo.InstallType == null
                || !b.a(configResponseJson.LannoVo.InstallType)) {
            throw new g("Invalid InstallType");
        }

        return new b(configResponseJson.LannoVo.InstallType);
    }
}
