package com.belretra.generic_client;
